/*
 * Opens the url with an ACTION_VIEW intent. A start failure, such as no app handling it, is only
 * logged.
 */
package com.belberio.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url with the app that handles it.
 */
public class ShareUtils {

	public static void shareUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.logError("ShareUtils", e.getLocalizedMessage());
		}
	}
}
