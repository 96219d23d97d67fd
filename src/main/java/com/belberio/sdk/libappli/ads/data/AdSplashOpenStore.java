/*
 * Splash ad base whose target is a store item, exposing the storeItemId entry of the ad's map for
 * subclasses to act on.
 */
package com.belberio.sdk.libappli.ads.data;

import java.util.Map;

public abstract class AdSplashOpenStore extends AdSplash
{
    private static final String KEY_STORE_ITEM_ID = "storeItemId";


    public AdSplashOpenStore(Map<String, Object> map)
    {
        super(map);
    }


    public String getStoreItemId()
    {
        return (String) map.get(KEY_STORE_ITEM_ID);
    }
}
