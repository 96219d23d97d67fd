/*
 * Points libappli's local-notification base class at this app's resources by setting its inherited
 * fields in the constructor.
 */
package com.belberio.bassboost.config;

import com.belberio.bassboost.R;
import com.belberio.sdk.libappli.config.AbsLocalNotificationPushMetaData;

/**
 * The local notifications of libappli's cohorts: the icon and the resource arrays that
 * LocalNotificationFactory reads, one entry per notification (res/values/arrays_cohorte.xml).
 */
public class LocalNotificationPushMetaData extends AbsLocalNotificationPushMetaData {

	public LocalNotificationPushMetaData() {
		icNotificationbar = R.drawable.ic_notification;
		// These arrays are read side by side, so each needs the same order of notifications: index
		// i of every array describes the same notification.
		arrayLocalNotificationId = R.array.local_notification_id;
		arrayLocalNotificationTitle = R.array.local_notification_title;
		arrayLocalNotificationText = R.array.local_notification_text;
		arrayLocalNotificationTicker = R.array.local_notification_ticker;
		arrayLocalNotificationNotifId = R.array.local_notification_notif_id;
		arrayLocalNotificationHour = R.array.local_notification_hour;
		arrayLocalNotificationDayOfWeek = R.array.local_notification_day_of_week;
		arrayLocalNotificationMinDurationDays = R.array.local_notification_min_duration_days;
		arrayLocalNotificationActionInitiator = R.array.local_notification_action_initiator;
	}
}
