/*
 * Builds the notification shown while the effect runs. On API 26 and later it first makes sure the
 * notification channel exists and creates it with low importance only when it is missing.
 * Dismissing the notification broadcasts the exit action, and tapping it opens StartActivity. It
 * is tinted with the theme color current at build time.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.browser.trusted.g_2;
import androidx.core.app.NotificationCompat;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.ui.activities.StartActivity;

public class NotificationHelper {

    /** Create the notification shown while the effect is running. */
    public static Notification createNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "bassbooster_notification_channel";
            // An existing channel is reused unchanged, so a later change to its name or importance
            // here does not reach installed channels.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if(channel == null) {
                channel = g_2
                        .a(channelId,
                            "Tube channel", NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                channel.setDescription("Message from the Tube app");
                notificationManager.createNotificationChannel(channel);
            }
        }

        // This id must equal channelId above; on releases before API 26 NotificationCompat ignores
        // it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "bassbooster_notification_channel");

        // The intent has only an action and no component, so any receiver registered for this
        // action gets it.
        Intent stopIntent = new Intent("com.belberio.bassboost.intent.action.ACTION_EFFECT_RUNNING_EXIT");
        // Request code 0 with FLAG_UPDATE_CURRENT lets repeated calls reuse one PendingIntent, and
        // FLAG_IMMUTABLE keeps other apps from changing its intent.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent mainActivityIntent = new Intent(context, StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens StartActivity. The pending intent follows the same
        // request-code and flag rules as the stop intent.
        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The color is read once here; a later theme change shows only after the notification is
        // rebuilt.
        Color themeColor = ColorManager.getInstance(context).getThemeColor();

        builder.setContentTitle(context.getString(R.string.a))
                .setContentText(context.getString(R.string.H))
                .setDeleteIntent(stopPendingIntent)
                .setContentIntent(mainActivityPendingIntent)
                .setColor(themeColor.getValue())
                .setSmallIcon(R.drawable.c);

        return builder.build();
    }

}
