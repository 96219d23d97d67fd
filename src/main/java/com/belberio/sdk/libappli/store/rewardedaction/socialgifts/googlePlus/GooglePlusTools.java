/*
 * Keeps one boolean, whether the app is connected to Google+, in private SharedPreferences. Both
 * activities read and write it, and it reads false until first written.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlusTools {
	private static final String SHARED_PREFERENCES_NAME = "com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus";
	private static final String IS_CONNECTED_KEY = "is_connected_to_google_plus";

	public static boolean isConnectedToGooglePlus(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		return settings.getBoolean(IS_CONNECTED_KEY, false);
	}

	public static void setConnectedToGooglePlus(boolean isConnected, Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		// apply() writes to disk in the background, but the next read in this process already sees
		// the new value.
		settings.edit()
				.putBoolean(IS_CONNECTED_KEY, isConnected)
				.apply();
	}
}
