/*
 * Install-app splash that reuses the URL of SplashOpenUrl and requires a package name, building a
 * store URL from it when no URL is given.
 */
package com.belberio.android.sdk.parse.ads.splash;

import android.text.TextUtils;

import com.belberio.android.sdk.parse.ParseWrapper;
import com.belberio.android.sdk.parse.Store;

import java.util.Map;

/**
 * Splash that will open a user default internet browser or the store app on the given package.
 */
public class SplashInstallApp extends SplashOpenUrl {

    private static final String KEY_PACKAGE = "package";

    protected final String mPackageName;

    public SplashInstallApp(Map<String, Object> data) {
        super(data);
        mPackageName = (String) data.get(KEY_PACKAGE);

        // Checked after super(data), so a failure here comes after the static picture files were
        // already replaced.
        if (TextUtils.isEmpty(mPackageName)) {
            throw new IllegalArgumentException("Package name can't be empty");
        }
    }

    public String getPackage() {
        return mPackageName;
    }

    @Override
    public String getUrl() {
        // A store is required even when a URL is set. An empty or missing URL becomes the store's
        // base URL plus the package; for example, base "B" and package "p.q" give "Bp.q".
        Store store = ParseWrapper.getStore();
        if (store == null) {
            throw new IllegalArgumentException("Store can't be null");
        }

        String url = mUrl;
        if (TextUtils.isEmpty(url)) {
            url = store.getBaseUrl() + mPackageName;
        }
        return url;
    }
}
