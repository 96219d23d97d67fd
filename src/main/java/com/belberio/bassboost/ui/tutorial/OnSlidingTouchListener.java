/*
 * Turns a touch press and its release into a swipe direction and calls one of four hooks, each of
 * which returns false unless overridden.
 */
package com.belberio.bassboost.ui.tutorial;

import android.view.MotionEvent;
import android.view.View;

public class OnSlidingTouchListener implements View.OnTouchListener {

	/**
	 * Minimum distance, in pixels, that the touch must travel along the dominant axis.
	 */
	private static final int SLIDE_THRESHOLD = 50;
	/**
	 * Movement along the dominant axis must be more than four times the movement along the other
	 * axis. For example, dx 100 and dy 10 give a ratio of 10, which is a right swipe, while dy 30
	 * gives about 3.3 and no swipe.
	 */
	private static final int SLIDE_VECTOR = 4;

	private float x1 = 0, y1 = 0;

	public OnSlidingTouchListener() {
	}

	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			x1 = event.getX();
			y1 = event.getY();
			return true;
		}
		// When no swipe qualifies, or a hook throws, this case falls through to default and
		// reports the event as unhandled.
		case MotionEvent.ACTION_UP: {
			try {
				float y2 = event.getY();
				float x2 = event.getX();

				if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {

					if ((Math.abs(y2 - y1) == 0 || (Math.abs(x2 - x1) / Math.abs(y2 - y1)) > SLIDE_VECTOR)
							&& Math.abs(x2 - x1) > SLIDE_THRESHOLD) {
						if ((x2 - x1) > 0) {
							return onSlideRight();
						} else {
							return onSlideLeft();
						}
					}
				} else {
					if ((Math.abs(x2 - x1) == 0 || (Math.abs(y2 - y1) / Math.abs(x2 - x1)) > SLIDE_VECTOR)
							&& Math.abs(y2 - y1) > SLIDE_THRESHOLD) {
						if ((y2 - y1) > 0) {
							return onSlideDown();
						} else {
							return onSlideUp();
						}
					}
				}
			} catch (Exception e) {

			}
		}
		default: {
			return false;
		}
		}
	}

	public boolean onSlideRight() {
		return false;
	}

	public boolean onSlideLeft() {
		return false;
	}

	public boolean onSlideUp() {
		return false;
	}

	public boolean onSlideDown() {
		return false;
	}

}
