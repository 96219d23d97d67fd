package com.belberio.android.sdk.parse.ads.splash;

import java.util.Map;

/**
 * Splash that will open the user default internet browser on the given url.
 */
public class SplashOpenUrl extends Splash {

    protected static final String KEY_URL = "url";

    protected final String mUrl;

    public SplashOpenUrl(Map<String, Object> data) {
        super(data);
        // This may be null; SplashInstallApp falls back to the store URL, and otherwise opening it
        // throws.
        mUrl = (String) data.get(KEY_URL);
    }

    public String getUrl() {
        return mUrl;
    }

}
