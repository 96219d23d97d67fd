// Stand-in for the AppsFlyer SDK: see com.appsflyer.AppsFlyerLib. A result holds the deep link
// found, or the error, or neither (no deep link).
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    private final DeepLink deepLink;
    private final String error;

    public DeepLinkResult(DeepLink deepLink, String error) {
        this.deepLink = deepLink;
        this.error = error;
    }

    public Status getStatus() {
        return error != null ? Status.ERROR : deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getError() {
        return error;
    }
}
