/*
 * Dispatches an incoming deep-link URI to the handler whose pattern matches it, using a
 * UriPatternMatcher that must be supplied through the Builder before build. Each handler call
 * passes a Token that only this class can create, and DeeplinkHandler checks that token before
 * running its specific action.
 */
package com.belberio.android.sdk.deeplink;

import android.net.Uri;

import com.belberio.android.sdk.deeplink.handlers.DeeplinkHandler;
import com.belberio.android.sdk.deeplink.matcher.UriPatternMatcher;

public class DeeplinkManager {

    private UriPatternMatcher mUriPatternMatcher;

    /**
     * One instance is shared by every dispatch. Token's private constructor means handlers get
     * non-null tokens only from this class.
     */
    private static final Token mToken = new Token();

    private DeeplinkManager() {
    }

    /**
     * Lookup request uri and match with api match and execute if finded
     *
     * @param requestUri
     */
    public void lookup(Uri requestUri) {
        // If nothing matches, the URI is left unhandled and no error is raised.
        DeeplinkHandler handler = mUriPatternMatcher.lookup(requestUri);
        if (handler != null) {
            try {
                handler.handleDeeplink(mToken, requestUri);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Builder {

        private UriPatternMatcher mUriPatternMatcher;

        public Builder setUriPatternMatcher(UriPatternMatcher uriPatternMatcher) {
            this.mUriPatternMatcher = uriPatternMatcher;
            return this;
        }

        public DeeplinkManager build() {
            if (mUriPatternMatcher == null) {
                throw new IllegalArgumentException("use DeeplinkManager.Builder#setUriPatternMatcher(UriPatternMatcher)");
            }
            DeeplinkManager deeplinkManager = new DeeplinkManager();
            deeplinkManager.mUriPatternMatcher = mUriPatternMatcher;
            return deeplinkManager;
        }
    }

    public static final class Token {
        // nobody can instanciate ths class :)
        private Token() {
        }
    }


}
