/*
 * Static helpers that post and remove the one ongoing effect notification under a fixed id.
 * Posting creates the channel on Android O and later. It attaches a delete intent that broadcasts
 * the exit action inside this package, and a content intent that opens StartActivity. The exit
 * action is the one MainService.notificationBarAction handles.
 */
package com.belberio.bassboost.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.belberio.bassboost.R;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;

public class Notifications {

	//==============================================================================================
	// Constructors
	//==============================================================================================

	private Notifications(){

	}

	//==============================================================================================
	// Constants
	//==============================================================================================

	public static final String ACTION_EFFECT_RUNNING_EXIT = "com.belberio.bassboost.intent.action.ACTION_EFFECT_RUNNING_EXIT";

	/**
	 * Shared by notify and cancel, so cancelEffectRunning removes exactly what notifyEffectRunning
	 * posted. A repeated notify replaces the notification instead of adding one.
	 */
	public static final int NOTIFICATION_ID_EFFECT_RUNNING = 1245;

	private static final String CHANNEL_EFFECT_RUNNING = "effect_running";

	//==============================================================================================
	// Methods
	//==============================================================================================

	@SuppressWarnings("deprecation")
	public static void notifyEffectRunning(Context context){
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from API 26. Creating the same channel id again does not add a
			// duplicate, and IMPORTANCE_LOW posts without sound.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_EFFECT_RUNNING,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_EFFECT_RUNNING);

		// setPackage limits the exit broadcast to receivers in this app.
		Intent deleteIntent = new Intent(ACTION_EFFECT_RUNNING_EXIT).setPackage(context.getPackageName());

		PendingIntent deletePendingIntent =
				PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent openIntent = new Intent(context, StartActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent openPendingIntent =
				PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The notification accent follows the theme color currently held by ColorManager.
		Color themeColor = ColorManager.getInstance(context).getThemeColor();

		notificationBuilder.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_effect_running_content_text))
				.setDeleteIntent(deletePendingIntent)
				.setContentIntent(openPendingIntent)
				.setColor(themeColor.getValue())
				.setSmallIcon(R.drawable.menu_boomer_actif);

		notificationManager.notify(NOTIFICATION_ID_EFFECT_RUNNING, notificationBuilder.build());

	}

	public static void cancelEffectRunning(Context context){
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling when nothing is posted under this id has no effect.
		notificationManager.cancel(NOTIFICATION_ID_EFFECT_RUNNING);
	}

}
