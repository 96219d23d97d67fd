/*
 * Checks the animation that SolleVikBounceFrameLayout starts on itself after it is attached, by
 * sampling it at fixed times. The layout becomes the activity's content and the looper is idled so
 * the animation gets set. The test then re-initialises the animation and starts it at time zero,
 * so the sample times are absolute.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bounce that SolleVikBounceFrameLayout runs on its content once attached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolleVikBounceFrameLayoutTest {

    @Test
    public void defaultBounceGoesFromScale1ToScale2AndBackTwiceThenHoldsScale1() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolleVikBounceFrameLayout layout = new SolleVikBounceFrameLayout(activity);
        activity.setContentView(layout);
        // Idling lets attachment start the animation, which getAnimation then returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Animation bounce = layout.getAnimation();
        // Fixing the sizes and a start time of 0 makes each getTransformation result depend only
        // on the time passed in.
        bounce.initialize(100, 100, 100, 100);
        bounce.setStartTime(0);

        // Expected x scale at each time: 0.97 at 0 ms, 1.08 at 250 ms and 0.97 again at 500 ms,
        // then 1.08 at 750 ms and 0.97 at 1000 ms in a second cycle, held at 0.97 at 3000 ms. At
        // 125 and 375 ms it reads 1.025, halfway between 0.97 and 1.08.
        long[] times = {0, 125, 250, 375, 500, 750, 1000, 3000};
        float[] scales = {0.97f, 1.025f, 1.08f, 1.025f, 0.97f, 1.08f, 0.97f, 0.97f};
        Transformation transformation = new Transformation();
        float[] values = new float[9];
        for (int i = 0; i < times.length; i++) {
            bounce.getTransformation(times[i], transformation);
            transformation.getMatrix().getValues(values);
            // Compares MSCALE_X of the transformation matrix within 0.001. The message names the
            // failing time.
            assertEquals("at " + times[i] + " ms", scales[i], values[Matrix.MSCALE_X], 0.001f);
        }
    }
}
