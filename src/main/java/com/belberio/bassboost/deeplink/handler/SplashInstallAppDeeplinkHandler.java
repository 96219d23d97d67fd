/*
 * Handles deeplinks matching its pattern by starting a VIEW activity. It reads three query
 * parameters: splashId and package are required, and url is optional. A url with an http or https
 * scheme and a host is opened directly, while any other or missing url falls back to the Play
 * Store details page for the package.
 */
package com.belberio.bassboost.deeplink.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Handles the tapjoy splash install-app deeplink by opening the given url or the app's store page.
 */
public class SplashInstallAppDeeplinkHandler extends AbsDeeplinkHandler {

    private static final String TAG = SplashInstallAppDeeplinkHandler.class.getName();

    private static final String PARAM_ID = "splashId";
    private static final String PARAM_PACKAGE = "package";
    private static final String PARAM_URL = "url";

    /**
     * pattern's deeplink handle by this {@link com.belberio.bassboost.deeplink.handler.AbsDeeplinkHandler}
     */
    private static final Uri PATTERN = Uri.parse("bassboost://tapjoy/splash/installApp/");

    private Context mContext;

    /**
     * Constructor
     *
     * @param context a context
     */
    public SplashInstallAppDeeplinkHandler(Context context) {
        // Rejected at construction because handleDeeplink calls startActivity on this context.
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        mContext = context;
    }

    @Override
    public void handleDeeplink(Uri uri) {
        try {
            String splashId = uri.getQueryParameter(PARAM_ID);
            String url = uri.getQueryParameter(PARAM_URL);
            String packageName = uri.getQueryParameter(PARAM_PACKAGE);

            // splashId is only logged, but a missing or empty one still stops handling before
            // anything is opened.
            if (splashId == null || splashId.isEmpty()) {
                Log.e(TAG, "missing argument : " + PARAM_ID);
                return;
            }
            if (packageName == null || packageName.isEmpty()) {
                Log.e(TAG, "missing argument : packageName");
                return;
            }

            Log.d(TAG, "splash valid : " + splashId + " - " + url);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri parsedUrl = url != null ? Uri.parse(url) : null;
            if (parsedUrl != null && !isWebUri(parsedUrl)) {
                Log.e(TAG, "unsupported url : " + url);
                parsedUrl = null;
            }

            if (parsedUrl != null) {
                intent.setData(parsedUrl);
            } else {
                // For example package=com.example.app yields the details page with
                // id=com.example.app.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }

            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            mContext.startActivity(intent);

        } catch (UnsupportedOperationException e) {
            // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // mailto:x, so such a deeplink is only printed and ignored.
            e.printStackTrace();
        }
    }


    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && !host.isEmpty();
    }

    @Override
    public Uri getPattern() {
        return PATTERN;
    }
}
