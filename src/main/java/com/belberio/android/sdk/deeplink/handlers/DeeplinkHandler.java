/*
 * Base class for deep-link actions. The public entry rejects a null DeeplinkManager.Token with
 * IllegalAccessException, then delegates to the subclass's protected handleDeeplink(Uri).
 */
package com.belberio.android.sdk.deeplink.handlers;

import android.net.Uri;

import com.belberio.android.sdk.deeplink.DeeplinkManager;

public abstract class DeeplinkHandler {

    public void handleDeeplink(DeeplinkManager.Token token, Uri intentUri) throws IllegalAccessException {
        if (token == null) {
            throw new IllegalAccessException("illegal use of deeplink sdk");
        }
        handleDeeplink(intentUri);
    }

    /**
     * Specific handler's Deeplink action
     *
     * @param intentUri
     */
    protected abstract void handleDeeplink(Uri intentUri);

}
