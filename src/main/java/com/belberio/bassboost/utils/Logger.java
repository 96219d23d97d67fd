/*
 * Writes the message to the Android debug log under the given tag.
 */
package com.belberio.bassboost.utils;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
