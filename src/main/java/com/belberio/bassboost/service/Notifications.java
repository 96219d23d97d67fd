package com.belberio.bassboost.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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

	public static final int NOTIFICATION_ID_EFFECT_RUNNING = 1245;

	//==============================================================================================
	// Methods
	//==============================================================================================

	@SuppressWarnings("deprecation")
	public static void notifyEffectRunning(Context context){
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

		Intent deleteIntent = new Intent(ACTION_EFFECT_RUNNING_EXIT);

		PendingIntent deletePendingIntent =
				PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent openIntent = new Intent(context, StartActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent openPendingIntent =
				PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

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
		notificationManager.cancel(NOTIFICATION_ID_EFFECT_RUNNING);
	}

}
