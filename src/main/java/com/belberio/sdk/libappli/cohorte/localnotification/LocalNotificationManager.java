/*
 * Schedules the local notifications with AlarmManager. init loads the definitions into a map and
 * clears shown notifications. It must run before setAlarms, which needs the stored context and
 * map. Each setAlarms call cancels the alarm of every loaded notification, then sets one alarm per
 * requested id found in the map.
 */
package com.belberio.sdk.libappli.cohorte.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LocalNotificationManager {
	/**
	 * Requested on every setAlarms call after any caller-given id; ids missing from the map are
	 * skipped.
	 */
	private static final String[] LOCAL_NOTIFICATIONS_ID = { 
		"localNotificationReactivation1",
		"localNotificationReactivation2",
		"localNotificationReactivation3",
		"localNotificationReactivation4",
		"localNotificationReactivation5",
		"localNotificationReactivation6",
		"localNotificationReactivation7" };
	private HashMap<String, LocalNotification> mapLocalNotifications;
	
	private static LocalNotificationManager instance = null;
	
	private Context context;
	private AlarmManager alarmManager;
	
	public static LocalNotificationManager getInstance() {
		if(instance == null)
			instance = new LocalNotificationManager();
		
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		
		// Load local notifications from resource arrays
		this.mapLocalNotifications = LocalNotificationFactory.loadLocalNotifications(context);
		
		LocalNotificationFactory.removeNotificaiton(context);
	}
	
	/**
	 * Example: setAlarms("promo") requests promo, then the seven fixed ids; null or empty requests
	 * only the fixed seven. An id listed twice is set twice, and setting the same PendingIntent
	 * again replaces the earlier alarm.
	 */
	public void setAlarms(String localNotifId) {
		ArrayList<String> localNotificationsId = new ArrayList<String>();
		
		if(localNotifId != null && !localNotifId.isEmpty())
			localNotificationsId.add(localNotifId);
					
		for(String localNotificationId : LOCAL_NOTIFICATIONS_ID)
			localNotificationsId.add(localNotificationId);
		
		addAlarms(localNotificationsId);
	}
	
	private void addAlarms(ArrayList<String> localNotificationsId) {
		if(localNotificationsId != null && !localNotificationsId.isEmpty()) {
			alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
			
			// Cancel all existing alarms before adding the requested ones.
			if(mapLocalNotifications != null) {
				// Cancelling through a rebuilt PendingIntent removes alarms set by earlier calls,
				// including those for ids not requested this time.
				for(LocalNotification localNotification : mapLocalNotifications.values()) {
					cancelAlarm(localNotification);
				}
			}
			
			for(String localNotificationId : localNotificationsId) {
				if(mapLocalNotifications.containsKey(localNotificationId)) {
					LocalNotification localNotification = mapLocalNotifications.get(localNotificationId);
					addAlarm(localNotification);
				}
			}
		}
	}
	
	private void addAlarm(LocalNotification localNotification) {
		Calendar trigger = localNotification.getTriggerTime().getCalendar();
		
		PendingIntent pendingIntent = LocalNotificationFactory.getPendingIntent(this.context, localNotification);
		if (pendingIntent != null) {
			// RTC_WAKEUP uses wall-clock time and wakes the device; set schedules a one-shot
			// alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, trigger.getTimeInMillis(), pendingIntent);
		}
	}
	
	private void cancelAlarm(LocalNotification localNotification) {
		PendingIntent pendingIntent = LocalNotificationFactory.getPendingIntent(this.context, localNotification);

		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}
}
