package com.belberio.bassboost.deeplink.handler;

import android.net.Uri;

import com.belberio.android.sdk.deeplink.handlers.DeeplinkHandler;

/**
 * A deeplink handler of the app that tells the pattern Uri it handles
 */
public abstract class AbsDeeplinkHandler extends DeeplinkHandler {

    /**
     * @return the pattern Uri matched by this handler
     */
    public abstract Uri getPattern();
}
