/*
 * Broadcast receiver that forwards each received action to MainService through its static
 * instance. When no instance exists, the broadcast is dropped.
 */
package com.belberio.bassboost.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBarIntentReceiver extends BroadcastReceiver {
	
	//==============================================================================================
	// Constructors
	//==============================================================================================
	
	public NotificationBarIntentReceiver() {}

	//==============================================================================================
	// Methods
	//==============================================================================================
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// release sets the static instance to null, so this check skips the call once the service
		// has been torn down.
		if (MainService.instance != null) {
			MainService.instance.notificationBarAction(intent.getAction());
		}
	}
}
