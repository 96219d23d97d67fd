package com.belberio.bassboost.widget;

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
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;

import com.belberio.bassboost.InitializationThread;
import com.belberio.bassboost.audio.effects.Effect;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.service.EffectService;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.service.Notifications;
import com.belberio.bassboost.service.UpdateWidgetService;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.dialog.GeneralDialog;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;
import com.parse.LocalParseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The effects driven from outside the main screen: notification, widgets, headset events. */
@RunWith(RobolectricTestRunner.class)
public class EffectsOffScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalParseServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalParseServer();
        System.setProperty("parse.server", server.url());
        ProductManager.getInstance(app).lockProducts();
    }

    @After
    public void tearDown() {
        if (MainService.instance != null) {
            MainService.instance.exit();
        }
        server.close();
        System.clearProperty("parse.server");
    }

    private void startService(Intent intent) {
        InitializationThread.initConfigs(app);
        ParseWrapper.initialize(app);
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        Intent effects = shadowOf(app).getNextStartedService();
        assertEquals(EffectService.class.getName(), effects.getComponent().getClassName());
        EffectService service = Robolectric.buildService(EffectService.class, effects).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(effects.getComponent(), service.onBind(effects));
    }

    private static AudioEffect platformEffect(int id) {
        return ReflectionHelpers.getField(EffectsManager.getInstance().getEffect(id), "audioEffect");
    }

    private void click(String action) {
        new ExampleAppWidgetProvider().onReceive(app, new Intent(action).setClass(app, ExampleAppWidgetProvider.class));
    }

    @Test
    public void dismissingTheNotificationStopsTheEffectsAndTheService() {
        startService(new Intent(app, MainService.class));
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        EffectsManager.getInstance().getEffect(0).setIsActive(app, true);
        AudioEffect bassBoost = platformEffect(0);
        main.pause().stop();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING);
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MainService.isRunning());
        assertThrows(IllegalStateException.class, bassBoost::getEnabled);
        assertEquals(EffectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void widgetTogglesStartTheServiceSilentlyAndLockedEffectsOpenTheStore() throws Exception {
        click(ExampleAppWidgetProvider.ACTION_CLICK_BASSBOOST);
        Intent silent = null;
        for (int i = 0; i < 300 && silent == null; i++) {
            Thread.sleep(20);
            silent = shadowOf(app).getNextStartedService();
        }
        assertEquals(0, silent.getIntExtra(MainService.BUNDLE_ARG_EFFECT_TO_START, -1));
        startService(silent);
        assertTrue(platformEffect(0).getEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(ExampleAppWidgetProvider.ACTION_CLICK_BASSBOOST);
        assertNull(platformEffect(0));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING));

        click(ExampleAppWidgetProvider.ACTION_CLICK_VIRTUALIZER);
        assertNull(platformEffect(1));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("StoreActivity"));

        ProductManager.getInstance(app).unlockProducts();
        click(ExampleAppWidgetProvider.ACTION_CLICK_VIRTUALIZER);
        assertTrue(platformEffect(1).getEnabled());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Notifications.NOTIFICATION_ID_EFFECT_RUNNING));
    }

    @Test
    public void effectServiceWidgetTogglesItsEffect() {
        EffectService service = Robolectric.setupService(EffectService.class);
        new BassboostWidgetProvider().onReceive(app, new Intent("widget.action.equalizer"));
        Intent toggle = shadowOf(app).getNextStartedService();
        service.onStartCommand(toggle, 0, 1);
        assertNull(platformEffect(2));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("StoreActivity"));
        shadowOf(app).clearStartedServices();

        ProductManager.getInstance(app).unlockProducts();
        service.onStartCommand(toggle, 0, 2);
        assertTrue(platformEffect(2).getEnabled());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanArrayExtra("states")[1]);
        service.onStartCommand(toggle, 0, 3);
        assertNull(platformEffect(2));
    }

    @Test
    public void unpluggingTheHeadsetWithAnEffectOnShowsTheHeadsetDialog() {
        startService(new Intent(app, MainService.class));
        Robolectric.buildActivity(StartActivity.class).setup();
        EffectsManager.getInstance().getEffect(0).setIsActive(app, true);
        ShadowDialog.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);

        ShadowDialog.reset();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        EffectsManager.getInstance().getEffect(0).setIsActive(app, false);
    }
}
