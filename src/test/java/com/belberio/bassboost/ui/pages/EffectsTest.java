/*
 * End-to-end Robolectric tests of the audio effects: toggles on the main screen's effect pages,
 * EffectService binding, the running-effect notification, the widgets and headset events. setUp
 * registers effect descriptors with ShadowAudioEffect and marks music as active so effects can
 * start. startService and startMainScreen reproduce the service start and bind that Robolectric
 * does not perform itself. Effect state is checked on the platform AudioEffect objects, reached by
 * reflection through EffectsManager. tearDown exits MainService so the static instance does not
 * reach the next test.
 */
package com.belberio.bassboost.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.belberio.bassboost.MainActivity;
import com.belberio.bassboost.R;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.service.EffectService;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.service.Notifications;
import com.belberio.bassboost.service.UpdateWidgetService;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.dialog.GeneralDialog;
import com.belberio.bassboost.ui.views.effectbutton.CircularProgressBar;
import com.belberio.bassboost.widget.BassboostWidgetProvider;
import com.belberio.bassboost.widget.ExampleAppWidgetProvider;

import com.belberio.bassboost.AppStart;
import com.belberio.bassboost.LocalParseServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/**
 * The audio effects as the app joins them: the effect pages of the main screen, EffectService,
 * the "effect running" notification, the widgets and the headset events. The effects' state is
 * read from the platform objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectsTest.DeviceVisualizer.class)
public class EffectsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    /**
     * Set by startMainScreen. Tests that skip it, such as the widget tests, must not use page().
     */
    private ActivityController<StartActivity> main;

    /** A device that gives the Visualizer its capture range (Robolectric's shadow leaves it out). */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Returned as {minimum, maximum} capture size.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /** The device lists the three effect types and music plays; nothing is bought. */
    @Before
    public void setUp() throws Exception {
        // Clears recorded purchases and locks products, so every effect beyond the free one starts
        // locked.
        IabHelper.OWNED.clear();
        ProductManager.getInstance(app).lockProducts();
        for (UUID type : new UUID[] {AudioEffect.EFFECT_TYPE_BASS_BOOST, AudioEffect.EFFECT_TYPE_VIRTUALIZER,
                AudioEffect.EFFECT_TYPE_EQUALIZER}) {
            // Registers one descriptor per effect type with a random implementation UUID, so the
            // shadow reports the type as supported.
            ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(), "", "", ""));
        }
        // Marks music as playing; the no-music case clears this to get the dialog.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
    }

    @After
    public void tearDown() {
        // MainService.instance is static, so a service left running would leak into the next test.
        if (MainService.instance != null) {
            MainService.instance.exit();
        }
    }

    /** MainService starts (it starts EffectService, which then runs). */
    private void startService(Intent intent) {
        AppStart.startMainService(app, intent);
        // Starting MainService is expected to start EffectService next; Robolectric only records
        // that start, so the service is built here by hand.
        Intent effects = shadowOf(app).getNextStartedService();
        assertEquals(EffectService.class.getName(), effects.getComponent().getClassName());
        EffectService service = Robolectric.buildService(EffectService.class, effects).create().get();
        // Registers the service's binder so that later bindService calls for this component
        // connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(effects.getComponent(), service.onBind(effects));
    }

    private void startMainScreen() {
        startService(new Intent(app, MainService.class));
        main = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what was recorded during start-up, so later assertions see only what the test
        // itself causes.
        shadowOf(app).clearNextStartedActivities(); // the start-up popups
        ShadowDialog.reset();
    }

    private AbstractEffectPage page(int i) {
        // Page i of the main page's effect pages. In these tests page 1 drives effect id 2, the
        // equalizer.
        return (AbstractEffectPage) ((MainPage) main.get().findViewById(R.id.page_main)).getPages()[i];
    }

    /** The platform effect behind an effect id, null while the effect is off. */
    private static <T extends AudioEffect> T platformEffect(int id, Class<T> type) {
        // Reads the private audioEffect field of the app's effect object and casts it to the
        // requested platform type.
        return type.cast(ReflectionHelpers.getField(EffectsManager.getInstance().getEffect(id), "audioEffect"));
    }

    private static AudioEffect platformEffect(int id) {
        return platformEffect(id, AudioEffect.class);
    }

    private void click(String action) {
        // Calls onReceive directly with the widget action, without going through the broadcast
        // system.
        new ExampleAppWidgetProvider().onReceive(app, new Intent(action).setClass(app, ExampleAppWidgetProvider.class));
    }

    @Test
    public void toggleCreatesAndReleasesTheEffectOnTheGlobalMix() {
        startMainScreen();
        page(0).bassboostButton.setChecked(true);
        BassBoost bassBoost = platformEffect(0, BassBoost.class);
        assertTrue(bassBoost.getEnabled());

        page(0).bassboostButton.setChecked(false);
        assertNull(platformEffect(0, BassBoost.class));
        // The old platform object has been released, so calling it throws.
        assertThrows(IllegalStateException.class, bassBoost::getEnabled);
    }

    @Test
    public void lockedEffectOpensTheStore() {
        startMainScreen();
        page(1).bassboostButton.setChecked(true);
        // With nothing bought, the equalizer toggle creates no effect and opens the store instead.
        assertNull(platformEffect(2, Equalizer.class));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("StoreActivity"));
    }

    @Test
    public void unsupportedEffectOrNoMusicShowsADialog() {
        startMainScreen();
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(false);
        page(0).bassboostButton.setChecked(true);
        // Without music playing, the toggle creates no effect, unchecks itself, and shows a
        // GeneralDialog.
        assertNull(platformEffect(0, BassBoost.class));
        assertFalse(page(0).bassboostButton.isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);

        // Removing the registered descriptors makes the effect unsupported, and the toggle is
        // reverted again.
        ShadowAudioEffect.reset();
        page(0).bassboostButton.setChecked(true);
        assertNull(platformEffect(0, BassBoost.class));
        assertFalse(page(0).bassboostButton.isChecked());
    }

    @Test
    public void levelIsAppliedSavedAndRestored() {
        startMainScreen();
        // Unlocks so page 1's equalizer can start.
        ProductManager.getInstance(app).unlockProducts();
        page(1).bassboostButton.setChecked(true);
        page(0).bassboostButton.setChecked(true);
        // drag the ring: down and up on the left of its centre
        CircularProgressBar ring = page(0).progressBar;
        // A point one eighth of the width left of the ring's centre, at mid-height. The test
        // expects it to set the level to 0.75.
        float x = ring.getWidth() / 2f - ring.getWidth() / 8f, y = ring.getHeight() / 2f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(0.75f, ring.getLevel(), 0.001f);
        // Level 0.75 is expected to reach the BassBoost as strength 750.
        assertEquals(750, platformEffect(0, BassBoost.class).getRoundedStrength());
        // Full progress on the equalizer page sets band 0 to the top of the band range and the
        // middle band to its negation.
        page(1).onProgressChanged(page(1).progressBar, 1f, true);
        Equalizer equalizer = platformEffect(2, Equalizer.class);
        short max = equalizer.getBandLevelRange()[1];
        assertEquals(max, equalizer.getBandLevel((short) 0));
        assertEquals(-max, equalizer.getBandLevel((short) (equalizer.getNumberOfBands() / 2)));

        // next start: the saved level shows and is applied when the effect is turned on
        MainService.instance.exit();
        startMainScreen();
        assertEquals(0.75f, page(0).progressBar.getLevel(), 0.001f);
        page(0).bassboostButton.setChecked(true);
        assertEquals(750, platformEffect(0, BassBoost.class).getRoundedStrength());
    }

    @Test
    public void spectrumBarsFollowTheVisualizer() {
        startMainScreen();
        // also after the main screen comes back from another screen
        main.pause().stop().restart().start().resume();
        page(0).bassboostButton.setChecked(true);
        // Reaches the shadow of the platform Visualizer held inside the app's visualizer wrapper.
        ShadowVisualizer visualizer = Shadow.extract(
                ReflectionHelpers.getField(EffectsManager.getInstance().getVisualizer(), "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // the first band loud, the others silent
                fft[2] = fft[3] = 100;
                return 0;
            }
        });
        visualizer.triggerDataCapture();
        float[] level = page(0).soundBar.getLevel();
        assertTrue(level[0] > 0.5f && level[1] == 0f);
    }

    @Test
    public void dismissingTheNotificationStopsTheEffectsAndTheService() {
        startMainScreen();
        page(0).bassboostButton.setChecked(true);
        AudioEffect bassBoost = platformEffect(0);
        // Moves the activity to the background before the notification is dismissed.
        main.pause().stop();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING);
        // Sends the notification's delete intent, as when the user swipes it away.
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MainService.isRunning());
        assertThrows(IllegalStateException.class, bassBoost::getEnabled);
        // Dismissal stops EffectService as well as MainService, and releases the effect.
        assertEquals(EffectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The service that a widget click on the stopped app starts once InitializationThread has run. */
    private Intent startedSilently() throws InterruptedException {
        Intent silent = null;
        // The start happens off the main thread, so this polls at most 300 times, 20 ms apart
        // (about six seconds), idling the main looper each round.
        for (int i = 0; i < 300 && silent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            silent = shadowOf(app).getNextStartedService();
        }
        startService(silent);
        shadowOf(Looper.getMainLooper()).idle();
        return silent;
    }

    @Test
    public void widgetTogglesStartTheServiceSilentlyAndLockedEffectsOpenTheStore() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(ExampleAppWidgetProvider.class, R.layout.appwidget_provider_3_1);
        View widget = shadowOf(widgets).getViewFor(id);
        // The home button opens MainActivity.
        widget.findViewById(R.id.appwidget_buttonHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.appwidget_button_bassboost_inactive).performClick();
        // The inactive bass boost button starts the service with effect 0 as the one to start,
        // enables it, and opens no activity.
        assertEquals(0, startedSilently().getIntExtra(MainService.BUNDLE_ARG_EFFECT_TO_START, -1));
        assertTrue(platformEffect(0).getEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_button_bassboost_active).getVisibility());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING);
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainService.isRunning());
        // After the dismissal the widget's active bass boost button is gone again.
        assertEquals(View.GONE, shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_button_bassboost_active).getVisibility());

        // the stopped app checks the purchase as the running one does
        click(ExampleAppWidgetProvider.ACTION_CLICK_VIRTUALIZER);
        startedSilently();
        assertNull(platformEffect(1));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("StoreActivity"));

        click(ExampleAppWidgetProvider.ACTION_CLICK_BASSBOOST);
        // Two clicks toggle bass boost on and then off, so neither the effect nor the notification
        // remains.
        click(ExampleAppWidgetProvider.ACTION_CLICK_BASSBOOST);
        assertNull(platformEffect(0));
        assertNull(shadowOf(manager).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING));

        ProductManager.getInstance(app).unlockProducts();
        // With products unlocked, the virtualizer click enables effect 1 and posts the running
        // notification.
        click(ExampleAppWidgetProvider.ACTION_CLICK_VIRTUALIZER);
        assertTrue(platformEffect(1).getEnabled());
        assertNotNull(shadowOf(manager).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING));
    }

    @Test
    public void effectServiceWidgetTogglesItsEffect() {
        EffectService service = Robolectric.setupService(EffectService.class);
        // The widget provider turns the broadcast into a service start, which is captured and
        // replayed into onStartCommand with increasing start ids.
        new BassboostWidgetProvider().onReceive(app, new Intent("widget.action.equalizer"));
        Intent toggle = shadowOf(app).getNextStartedService();
        service.onStartCommand(toggle, 0, 1);
        assertNull(platformEffect(2));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("StoreActivity"));
        // Clears the recorded starts so that the next started service is the widget update.
        shadowOf(app).clearStartedServices();

        ProductManager.getInstance(app).unlockProducts();
        service.onStartCommand(toggle, 0, 2);
        assertTrue(platformEffect(2).getEnabled());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), update.getComponent().getClassName());
        // The update sent to UpdateWidgetService has entry 1 of its states array set to true once
        // the equalizer runs.
        assertTrue(update.getBooleanArrayExtra("states")[1]);
        // Replaying the same intent toggles the equalizer off again.
        service.onStartCommand(toggle, 0, 3);
        assertNull(platformEffect(2));
    }

    @Test
    public void unpluggingTheHeadsetWithAnEffectOnShowsTheHeadsetDialog() {
        startMainScreen();
        page(0).bassboostButton.setChecked(true);

        // Plugs in first (state 1) and then unplugs (state 0), so the unplug follows a connected
        // headset.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);

        ShadowDialog.reset();
        // A Bluetooth connection followed by a disconnection also shows the headset dialog.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);
    }
}
