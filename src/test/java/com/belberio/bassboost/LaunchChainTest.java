/*
 * Runs the app's start under Robolectric and checks three things. First, MainActivity's loading
 * screen starting MainService and then StartActivity. Second, the main screen's effect pages and
 * what the back button does. Third, the order of start-up popups across repeated sessions. setUp
 * registers two functions on the local Parse rule: latestVersion answers from the mutable
 * latestVersion cell, and fetchAd answers with a fresh id while counting its calls, so tests can
 * change the version and detect ad fetches. Work done on background threads is awaited with
 * waitFor, which idles the main looper between polls.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.pages.BassboostPage;
import com.belberio.bassboost.ui.pages.EqualizerPage;
import com.belberio.bassboost.ui.pages.MainPage;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.config.SessionInformation;
import com.belberio.sdk.libappli.popup.ratings.RatingsDialog;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierDialog;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierManager;
import com.belberio.sdk.libappli.push.PushManager;
import com.belberio.sdk.utils.config.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** The launch chain, the main screen and the start-up popups, run as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    /**
     * A one-element array so the lambda registered in setUp reads whatever value a test sets
     * later.
     */
    private final String[] latestVersion = {"2.2"};
    /**
     * Counts fetchAd calls; each call also yields a distinct id, ad1, ad2 and so on.
     */
    private final AtomicInteger adFetches = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        parse.server.define("latestVersion", params -> Map.of("current-version", latestVersion[0], "min-version", "2.0"));
        parse.server.define("fetchAd", params -> Map.of("type", 2, "id", "ad" + adFetches.incrementAndGet()));
        AppStart.bindServices(app);
    }

    @After
    public void tearDown() {
        if (MainService.instance != null) {
            MainService.instance.exit();
        }
    }

    /** Lets the main looper and the app's background threads run until the value shows. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep, about 10 seconds plus idle time; a Boolean
        // false counts as not ready yet, so the same loop serves boolean checks and nullable
        // values.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private void startService() {
        AppStart.startMainService(app, new Intent(app, MainService.class));
    }

    @Test
    public void startGoesFromTheLoadingScreenToTheMainScreen() throws Exception {
        ActivityController<MainActivity> loading = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, loading.get().findViewById(R.id.loading_logo_black).getVisibility());

        // getNextStartedService consumes the recorded start, so the intent is kept to build the
        // service by hand below.
        Intent service = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertNotNull(Config.getInstance().getConfig(IAppConfig.ID));
        // The openApp event and the has-v-free channel arrive from background work, so they are
        // awaited rather than asserted at once.
        waitFor(() -> parse.server.events.stream().anyMatch(e -> e.getKey().equals("openApp") && "openNormal".equals(e.getValue().get("EventId"))));
        waitFor(() -> parse.server.installations.values().stream().anyMatch(i -> ((List<?>) i.get("channels")).contains("has-v-free")));

        // Robolectric records the start but does not run the service; creating it with the
        // recorded intent is what leads to StartActivity.
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        assertTrue(MainService.isRunning());
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.get().isFinishing());
    }

    @Test
    public void mainScreenShowsTheEffectPagesAndBackStopsTheServiceOnlyWithoutEffect() throws Exception {
        startService();
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        MainPage page = main.get().findViewById(R.id.page_main);
        assertTrue(page.getPages()[0] instanceof BassboostPage && page.getPages()[1] instanceof EqualizerPage);
        assertTrue(page.getPages()[0].getView().isAttachedToWindow());

        // With no effect active, back is expected to stop MainService.
        main.get().onBackPressed();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        main = Robolectric.buildActivity(StartActivity.class).setup();
        // With effect 0 on, pausing and stopping the screen posts one notification and back no
        // longer stops the service.
        EffectsManager.getInstance().getEffect(0).setIsActive(app, true);
        main.pause().stop();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        main.get().onBackPressed();
        assertNull(shadowOf(app).getNextStoppedService());
        // Set back to inactive so the shared EffectsManager instance does not keep effect 0 on
        // after this test.
        EffectsManager.getInstance().getEffect(0).setIsActive(app, false);
    }

    /** One session: the service starts the managers, the main screen shows its popup, the app exits. */
    private Object session() throws Exception {
        startService();
        // When latestVersion is 2.2 the condition is true at once; otherwise it waits until
        // isUpToDate() returns something other than 0.
        waitFor(() -> UpdateNotifierManager.getInstance().isUpToDate() != 0 || latestVersion[0].equals("2.2"));
        // Clearing earlier dialogs and started activities makes the reads below refer only to this
        // session's main screen.
        ShadowDialog.reset();
        shadowOf(app).clearNextStartedActivities();
        // Snapshot of the fetch count, so an ad fetch in this session shows up as an increase.
        int fetches = adFetches.get();
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If the screen neither started an activity nor showed a dialog, an ad fetch is awaited; a
        // timeout fails the test.
        if (started == null && dialog == null) {
            waitFor(() -> adFetches.get() > fetches);
        }
        int nbSession = SessionInformation.getInstance().getNbSession();
        MainService.instance.exit();
        // Each session must raise the count by exactly one; sessionsSoFar holds the previous
        // session's count and starts at 0.
        assertEquals(sessionsSoFar + 1, nbSession);
        sessionsSoFar = nbSession;
        // Result order: started activity's class name, then dialog class, then "ads", else null; a
        // session with both an activity and a dialog reports the activity.
        return started != null ? started.getComponent().getClassName()
                : dialog != null ? dialog.getClass() : adFetches.get() > fetches ? "ads" : null;
    }

    private int sessionsSoFar = 0;

    @Test
    public void startUpPopupsComeInTheirOrderAndSessionsAreCounted() throws Exception {
        // A stored push message makes the first session show an AlertDialog.
        PushManager.getInstance().setPush(new com.belberio.bassboost.push.PushMessage(
                new JSONObject("{\"id\":\"p1\",\"alert\":\"hello\",\"m\":\"message\"}")));
        assertEquals(android.app.AlertDialog.class, session());
        assertEquals(TutorialActivity.class.getName(), session());
        // Raising the current version to 2.3 makes the third session show the update dialog; it is
        // set back to 2.2 so later sessions don't.
        latestVersion[0] = "2.3";
        assertEquals(UpdateNotifierDialog.class, session());
        latestVersion[0] = "2.2";
        assertEquals("ads", session());
        assertEquals("ads", session());
        // After two ad sessions, the sixth session is expected to show the rating dialog.
        assertEquals(RatingsDialog.class, session());
    }
}
