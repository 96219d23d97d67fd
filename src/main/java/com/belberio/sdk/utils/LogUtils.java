package com.belberio.sdk.utils;

import android.util.Log;

/**
 * Log switch of the SDK: init(displayLog, displayError) turns info and error logging on or off.
 */
public class LogUtils {

	private static boolean displayLog = false;
	private static boolean displayError = false;

	public static void init(boolean displayLog, boolean displayError) {
		LogUtils.displayLog = displayLog;
		LogUtils.displayError = displayError;
	}

	public static boolean hasToDisplayLog() {
		return displayLog;
	}

	public static void logInfo(String tag, String message) {
		if (displayLog) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public static void logError(String tag, String message) {
		if (displayError) {
			Log.e(tag, String.valueOf(message));
		}
	}
}
