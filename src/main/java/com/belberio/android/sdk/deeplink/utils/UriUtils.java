/*
 * Matches a request URI against a pattern URI part by part: scheme, then host, then path segments.
 * A "*" in any one part accepts any value there.
 */
package com.belberio.android.sdk.deeplink.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class UriUtils {

    /**
     * Check if requestUri match with patternUri
     *
     * @param pattern
     * @param requestUri
     * @return
     */
    public static boolean matchUriRequestPattern(Uri pattern, Uri requestUri) {
        if (pattern == null) {
            return false;
        }
        if (requestUri == null) {
            return false;
        }

        String patScheme = pattern.getScheme();
        String uriScheme = requestUri.getScheme();
        // A null pattern scheme matches only a null request scheme, because TextUtils.equals
        // treats two nulls as equal. The host check below works the same way.
        if (!(Constants.ALL_PATTERN.equals(patScheme) || TextUtils.equals(patScheme, uriScheme))) {
            return false;
        }

        String patHost = pattern.getHost();
        String uriHost = requestUri.getHost();
        if (!(Constants.ALL_PATTERN.equals(patHost) || TextUtils.equals(patHost, uriHost))) {
            return false;
        }

        String patPath = pattern.getPath();
        String uriPath = requestUri.getPath();

        List<String> patPathSegmentList = pattern.getPathSegments();
        List<String> uriPathSegmentList = requestUri.getPathSegments();

        if (patPathSegmentList.size() > uriPathSegmentList.size()) {
            return false;
        }

        for (int index = 0, size = patPathSegmentList.size(); index < size; index++) {
            String patPathSegment = patPathSegmentList.get(index);
            String uriPathSegment = uriPathSegmentList.get(index);
            if (!(patPathSegment.equals(Constants.ALL_PATTERN) || patPathSegment.equals(uriPathSegment))) {
                return false;
            }
        }
        return true;
    }

}
