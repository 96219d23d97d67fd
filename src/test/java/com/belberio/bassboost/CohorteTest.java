/*
 * Drives MainService under Robolectric and checks what the cohort manager does once the service
 * has started. It checks the alarm that gets scheduled, the notification that alarm posts and the
 * screen its tap opens, and the move to another cohort after an unlock broadcast. Each test gets a
 * service built and started in setUp and destroyed in tearDown, so every check looks at the app
 * right after one start.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.bassboost.service.MainService;
import com.belberio.sdk.libappli.broadcast.BroadcastActions;
import com.belberio.sdk.libappli.cohorte.CohorteManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** libappli's cohorts as MainService starts them: res/xml/cohorte.xml, the alarm, the notification. */
@RunWith(RobolectricTestRunner.class)
public class CohorteTest {
    /**
     * Declared as a rule so JUnit sets it up and tears it down around each test; this class
     * registers no server functions on it.
     */
    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    private Application app;
    private ServiceController<MainService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // bindServices runs before startMainService, the same order every test class here uses
        // before starting the service.
        AppStart.bindServices(app);
        service = AppStart.startMainService(app, new Intent(app, MainService.class));
    }

    @After
    public void tearDown() {
        // Ends the lifecycle of the service built in setUp inside the test that created it.
        service.destroy();
    }

    private List<ScheduledAlarm> alarms() {
        // Reads Robolectric's record of the alarms set on the AlarmManager; nothing is scheduled
        // on a real system clock.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void openingSchedulesTheReactivationNotificationWhoseTapOpensTheApp() throws Exception {
        // the free cohort's opening offers the store splash, so its notification is set for a week on
        assertEquals("free", CohorteManager.getInstance().getCurrentSplashInfo().getCategorieId());
        // Exactly one alarm is expected, so any other alarm set during start-up fails this test.
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Integer division floors the delay to whole days: a trigger 6 days 23 hours ahead gives
        // 6, so the 6 to 7 range allows for the time spent between scheduling and this check.
        long days = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / AlarmManager.INTERVAL_DAY;
        assertTrue("fires in " + days + " days", days >= 6 && days <= 7);

        // the alarm fires: the receiver shows the notification
        alarm.operation.send();
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it
        // to the receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 102; if it were posted under another id this returns
        // null and the next line fails.
        Notification shown = shadowOf(notifications).getNotification(102);
        // on a channel that exists, as Android 8 and later require
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertEquals("Bass Booster", shadowOf(shown).getContentTitle());
        assertEquals("It has been a while: come back and boost your bass", shadowOf(shown).getContentText());

        // its tap opens the launch screen, telling it that a reactivation notification opened the app
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("localNotificationReactivation", opened.getStringExtra("openAppInitiator"));
    }

    @Test
    public void unlockMovesTheUserToTheUnlockedCohortWhichOffersNothing() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // see it; the idle below dispatches it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastActions.BROADCAST_ACTION_UNLOCK_PRODUCT));
        shadowOf(Looper.getMainLooper()).idle();
        // A null splash info is how the new cohort shows that it offers nothing.
        assertNull(CohorteManager.getInstance().getCurrentSplashInfo());
    }
}
