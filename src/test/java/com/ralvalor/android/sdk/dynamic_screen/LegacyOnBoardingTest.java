/*
 * Runs the legacy on-boarding activity under Robolectric against a configuration server that
 * serves the files under /dynamic_screen/legacy. setUp starts that server, points the screen-url
 * system property at it and starts the SDK with only the on_boarding placement. tearDown closes
 * the server and resets the property. Each test opens the activity through start, which checks the
 * launch intent and takes the activity through its full lifecycle. The tests then move pages,
 * press back or click buttons, and check view state and the on-boarding manager.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belberio.bassboost.BassboostApplication;
import com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity.OnBoardingActivity;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import app.close_action.CloseAction.CloseActionBehaviour;
import app.config4.DefaultLayerListener;
import app.sdk2.SolleVikSdk;
import dynamicscreen.ConfigurationServer;
import ids.Lookup;

/**
 * The legacy on-boarding screen: OnBoardingActivity.start shows the on_boarding
 * placement's multi-page container that the configuration server stand-in serves, moves through
 * its steps, backs as it was started to and finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BassboostApplication.class)
public class LegacyOnBoardingTest {

    private Application app;
    private ConfigurationServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // getResource must find the legacy folder on the test classpath; if it returns null, toURI
        // throws a NullPointerException before any test runs.
        server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/legacy").toURI()));
        // Overridden before startScreens, so the synchronization that startScreens waits for
        // already sees this server's url.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        // Only the on_boarding placement, with no feature requirements; the anonymous listener
        // overrides nothing, so no events are recorded.
        MultiPageAndWebTest.startScreens(app, Collections.singletonMap("on_boarding", Collections.emptySet()), new DefaultLayerListener() { });
    }

    @After
    public void tearDown() {
        server.close();
        // Reset so that test classes run later in the same process do not inherit this server's
        // url.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
    }

    /**
     * OnBoardingActivity.start is given the application, not an activity, so the intent it sends
     * must carry FLAG_ACTIVITY_NEW_TASK. The activity is then built from that same recorded
     * intent, so whatever start puts in it, such as the back behaviour, reaches the activity.
     */
    private OnBoardingActivity start(CloseActionBehaviour back) {
        OnBoardingActivity.start(app, "on_boarding", back);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
    }

    /**
     * Returns the index of the first selected dot in the overlay's step indicator, or -1 when none
     * is selected; for example, dots off, off, on give 2.
     */
    private static int selectedDot(OnBoardingActivity activity) {
        ViewGroup indicator = activity.findViewById(R.id.on_boarding_overlay).findViewById(R.id.ds_step_indicator_id);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (indicator.getChildAt(i).isSelected()) return i;
        }
        return -1;
    }

    @Test
    public void startShowsThePagesMovesThroughThemAndBackFinishes() {
        OnBoardingActivity activity = start(CloseActionBehaviour.FINISH);
        ViewPager pager = activity.findViewById(R.id.on_boarding_view_pager);
        ViewGroup descriptions = activity.findViewById(R.id.on_boarding_static_description_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, descriptions.getChildCount());
        // The hint's id comes from the served layout, so it is resolved by name through Lookup
        // rather than taken from R.
        View hint = pager.getChildAt(0).findViewById(Lookup.instance().resolve("hint"));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // The first step's delayed actions hide its hint and move on to the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, hint.getVisibility());

        // Moves without smooth scrolling; the idle that follows runs the posted work that updates
        // the indicator and the description pages.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selectedDot(activity));
        assertEquals(View.VISIBLE, descriptions.getChildAt(2).getVisibility());
        assertEquals(View.GONE, descriptions.getChildAt(1).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDoesNothingWhenToldSoAndTheDoneActionCompletesAndCloses() {
        // With NOTHING, a back press must leave the activity running and the on-boarding
        // incomplete.
        OnBoardingActivity activity = start(CloseActionBehaviour.NOTHING);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(SolleVikSdk.Companion.getOnBoardingManager().isCompleted());

        // The done button is looked up inside the overlay. A single click both marks on-boarding
        // completed and finishes the activity.
        activity.findViewById(R.id.on_boarding_overlay).findViewById(Lookup.instance().resolve("done_button")).performClick();
        assertTrue(SolleVikSdk.Companion.getOnBoardingManager().isCompleted());
        assertTrue(activity.isFinishing());
    }
}
