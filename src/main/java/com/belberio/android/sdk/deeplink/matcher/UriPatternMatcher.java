/*
 * Maps pattern URIs to deep-link handlers and returns the handler for the first pattern that
 * UriUtils reports as matching a request. The Builder fills the map and refuses to build if it is
 * empty. It then hands the map to the matcher, which only reads it.
 */
package com.belberio.android.sdk.deeplink.matcher;

import android.net.Uri;

import com.belberio.android.sdk.deeplink.handlers.DeeplinkHandler;
import com.belberio.android.sdk.deeplink.utils.UriUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriPatternMatcher {

    private Map<Uri, DeeplinkHandler> mHandlerMap;

    private UriPatternMatcher() {
    }

    public DeeplinkHandler lookup(Uri deeplinkRequest) {
        if (deeplinkRequest == null) {
            throw new IllegalArgumentException("Request URI may not be null");
        }
        // The keys come from a HashMap. When several patterns match one request, the handler
        // returned follows the map's iteration order, not the order in which handlers were added.
        Set<Uri> patternUriList = mHandlerMap.keySet();
        for (Uri patternUri : patternUriList) {
            if (matchUriRequestPattern(patternUri, deeplinkRequest)) {
                return mHandlerMap.get(patternUri);
            }
        }
        return null;
    }

    private boolean matchUriRequestPattern(Uri pattern, final Uri uri) {
        return UriUtils.matchUriRequestPattern(pattern, uri);
    }

    public static class Builder {

        private Map<Uri, DeeplinkHandler> mHandlerMap;

        public Builder() {
            mHandlerMap = new HashMap<>();
        }

        public Builder addDeeplinkHandler(Uri patternUri, DeeplinkHandler deeplinkHandler) {
            if (patternUri != null && deeplinkHandler != null) {
                // A repeated pattern keeps its first handler. A null pattern or null handler is
                // dropped without error.
                if (!mHandlerMap.containsKey(patternUri)) {
                    mHandlerMap.put(patternUri, deeplinkHandler);
                }
            }
            return this;
        }

        public UriPatternMatcher build() {
            if (mHandlerMap.size() == 0) {
                throw new IllegalArgumentException("use UriPatternMatcher.Builder#addDeeplinkHandler(Uri, DeeplinkHandler)");
            }
            UriPatternMatcher uriPatternMatcher = new UriPatternMatcher();
            uriPatternMatcher.mHandlerMap = mHandlerMap;
            return uriPatternMatcher;
        }
    }
}
