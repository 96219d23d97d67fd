/*
 * Turns a touch-down and touch-up pair into a swipe direction. The down event stores the start
 * point, and the up event measures the distance and picks one of four callbacks. The callbacks'
 * results become onTouch's return value, and an exception becomes false.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    /**
     * Start point, kept from ACTION_DOWN so ACTION_UP can measure how far the finger moved.
     */
    private float downX = 0;
    private float downY = 0;

    public SwipeListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down keeps this gesture's later events, including ACTION_UP,
                // coming to this listener.
                return true;

            case MotionEvent.ACTION_UP:
                try {
                    final float diffY = event.getY() - downY;
                    final float diffX = event.getX() - downX;

                    // A swipe has to run mostly along one axis (ratio above 4) and be longer than 50 px.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // Example: diffX 120 and diffY 20 give a ratio of 6, which is above 4, and
                        // 120 is over 50, so this is a right swipe. diffX 120 and diffY 40 give a
                        // ratio of 3 and return false.
                        if ((Math.abs(diffY) == 0 || Math.abs(diffX) / Math.abs(diffY) > 4) && Math.abs(diffX) > 50) {
                            if (diffX > 0) {
                                return onSwipeRight();
                            } else {
                                return onSwipeLeft();
                            }
                        } else
                            return false;
                    } else {
                        // Ties between the axes, including a tap with no movement, land in this
                        // branch. Zero movement returns false.
                        if ((Math.abs(diffX) == 0 || Math.abs(diffY) / Math.abs(diffX) > 4) && Math.abs(diffY) > 50) {
                            if (diffY > 0) {
                                return onSwipeDown();
                            } else {
                                return onSwipeUp();
                            }
                        } else
                            return false;
                    }
                } catch (Exception exception) {
                    return false;
                }
        }
        // ACTION_MOVE and any other action end here without being consumed.
        return false;
    }

    /**
     * The base version throws a NullPointerException, which onTouch catches and turns into false.
     */
    public boolean onSwipeRight() {
        throw null;
    }

    public boolean onSwipeLeft() {
        throw null;
    }

    public boolean onSwipeUp() {
        return false;
    }

    public boolean onSwipeDown() {
        return false;
    }
}
