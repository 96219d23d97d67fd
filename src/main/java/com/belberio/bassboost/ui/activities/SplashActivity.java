/*
 * Extends the SDK splash screen so that, after the base open-store handling, the app's
 * StoreActivity opens for that splash and item.
 */
package com.belberio.bassboost.ui.activities;

public class SplashActivity extends com.belberio.android.sdk.parse.ads.splash.SplashActivity {

    @Override
    protected void handleSplashOpenStoreClicked(String splashId, String storeItemId) {
        super.handleSplashOpenStoreClicked(splashId, storeItemId);
        StoreActivity.startFromSplash(this, splashId, storeItemId);
    }
}
