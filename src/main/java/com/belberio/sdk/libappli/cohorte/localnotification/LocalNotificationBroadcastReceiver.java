/*
 * Receives the alarm broadcast built by LocalNotificationFactory.getPendingIntent and posts the
 * notification when its id, title, text and ticker extras are present.
 */
package com.belberio.sdk.libappli.cohorte.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(LocalNotificationFactory.verifyIntentKeys(intent)) {
			LocalNotificationFactory.displayLocalNotification(context, intent);			
		}
	}
}
