package com.belberio.android.sdk.parse.ads.splash;

import java.util.Map;

/**
 * Splash that will open a user default internet browser or the store app on the given item.
 */
public class SplashOpenStore extends Splash {

    private static final String KEY_STORE_ITEM_ID = "storeItemId";
    protected final String mStoreItemId;

    public SplashOpenStore(Map<String, Object> data) {
        super(data);
        // This value is not validated; a missing key passes null to handleSplashOpenStoreClicked.
        mStoreItemId = (String) data.get(KEY_STORE_ITEM_ID);
    }

    public String getStoreItemId() {
        return mStoreItemId;
    }
}
