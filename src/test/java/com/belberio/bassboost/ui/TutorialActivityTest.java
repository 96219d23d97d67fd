/*
 * Robolectric test that swipes through the tutorial activity's steps with synthetic touch events.
 * It checks which views are shown after each swipe and that the skip view finishes the activity.
 */
package com.belberio.bassboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.bassboost.R;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialActivityTest {

    /**
     * Sends a down event at x 300 and an up event 100 ms later at x 300 + dx. A negative dx is a
     * leftward swipe. Then it advances the main looper by three seconds so delayed or animated
     * step changes complete.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 505, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void swipesThroughTheStepsAndSkips() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().visible().get();
        View drag = activity.findViewById(R.id.B0);
        View skip = activity.findViewById(R.id.m0);
        // After the first left swipe, the first view is hidden and the next one is shown.
        swipe(drag, -200);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.d0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i0).getVisibility());
        swipe(drag, -200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l0).getVisibility());
        swipe(drag, -200);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // A right swipe from the last step hides the skip view again; a left swipe brings it back
        // before the click.
        swipe(drag, 200);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        swipe(drag, -200);
        skip.performClick();
        assertTrue(activity.isFinishing());
    }
}
