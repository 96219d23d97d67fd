/*
 * Builds the app's UriPatternMatcher, which maps the splash-install handler's own pattern Uri to
 * that handler so an incoming deeplink that matches it reaches it.
 */
package com.belberio.bassboost.deeplink;

import android.app.Application;

import com.belberio.android.sdk.deeplink.matcher.UriPatternMatcher;
import com.belberio.bassboost.deeplink.handler.AbsDeeplinkHandler;
import com.belberio.bassboost.deeplink.handler.SplashInstallAppDeeplinkHandler;

/**
 * Creates the app's deeplink handlers, each registered under its own pattern
 */
public class DeeplinkHandlersFactory {

    public static UriPatternMatcher createUriPatternMatcher(Application application) {
        AbsDeeplinkHandler splashInstallApp = new SplashInstallAppDeeplinkHandler(application);
        // The key comes from the handler itself, so changing the handler's pattern moves its route
        // with no edit here.
        return new UriPatternMatcher.Builder()
                .addDeeplinkHandler(splashInstallApp.getPattern(), splashInstallApp)
                .build();
    }
}
