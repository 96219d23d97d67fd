// Stand-in for com.parse.ParsePushBroadcastReceiver of the Parse Android SDK 1.x (see Parse.java):
// the manifest receiver of Parse pushes. A received push (its JSON in the "com.parse.Data" extra)
// is shown as a notification whose tap sends the OPEN action, and whose removal the DELETE action,
// back to this receiver; an opened push starts the app's launch activity.
package com.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    public static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    public static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";
    public static final String KEY_PUSH_DATA = "com.parse.Data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    protected void onPushReceive(Context context, Intent intent) {
        JSONObject data;
        try {
            data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
        } catch (Exception e) {
            return;
        }
        int id = (int) System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("parse_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "parse_push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()))
                .setContentText(data.optString("alert"))
                .setContentIntent(pendingAction(context, intent, ACTION_PUSH_OPEN, id))
                .setDeleteIntent(pendingAction(context, intent, ACTION_PUSH_DELETE, id))
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    private PendingIntent pendingAction(Context context, Intent push, String action, int id) {
        Intent intent = new Intent(action).setClass(context, getClass()).putExtras(push);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Unlike Parse, which also records the app open in analytics, this stub only starts the launch
     * activity with the push extras.
     */
    protected void onPushOpen(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    protected void onPushDismiss(Context context, Intent intent) {
    }
}
