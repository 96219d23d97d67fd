/*
 * Shows and removes the single "effect running" notification, and both operations are keyed by
 * NOTIFICATION_ID_EFFECT_RUNNING. Because of this shared id, posting again replaces the previous
 * notification and cancelling removes it. Dismissing the notification broadcasts
 * ACTION_EFFECT_RUNNING_EXIT, and tapping it opens StartActivity. Its accent colour follows the
 * current theme colour from ColorManager.
 */
package com.belberio.bassboost.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.ui.activities.StartActivity;

public class Notifications {

    /**
     * notifyEffectRunning and cancelEffectRunning must use this same value to address the same
     * notification.
     */
    public static final int NOTIFICATION_ID_EFFECT_RUNNING = 1245;

    /**
     * Sent as a broadcast when the notification is dismissed, and handled by whatever receiver
     * listens for this action.
     */
    public static final String ACTION_EFFECT_RUNNING_EXIT =
            "com.belberio.bassboost.intent.action.ACTION_EFFECT_RUNNING_EXIT";


    private Notifications() {
    }


    public static void cancelEffectRunning(Context context) {
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID_EFFECT_RUNNING);
    }

    public static void notifyEffectRunning(Context context) {
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent intentExit = new Intent(ACTION_EFFECT_RUNNING_EXIT);
        PendingIntent pendingIntentExit =
                PendingIntent.getBroadcast(context, 0, intentExit, PendingIntent.FLAG_CANCEL_CURRENT);

        // NEW_TASK is added because the context passed in may not be an activity.
        Intent intentLaunchActivity = new Intent(context, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentLaunchActivity =
                PendingIntent.getActivity(context, 0, intentLaunchActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        Color color = ColorManager.getInstance(context).getThemeColor();

        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_effect_running_content_text))
                .setDeleteIntent(pendingIntentExit)
                .setContentIntent(pendingIntentLaunchActivity)
                .setColor(color.getValue())
                .setSmallIcon(R.drawable.ic_notification);

        notificationManager.notify(NOTIFICATION_ID_EFFECT_RUNNING, builder.build());
    }

}
