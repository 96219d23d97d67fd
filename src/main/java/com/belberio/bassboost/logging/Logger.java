/*
 * Static wrappers that pass the tag and message to Android's Log at warning and debug levels.
 */
package com.belberio.bassboost.logging;

import android.util.Log;

public class Logger {

	public static void warning(String tag, String message) {
		Log.w(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
