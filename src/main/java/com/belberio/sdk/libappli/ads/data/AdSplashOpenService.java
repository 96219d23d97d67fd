/*
 * Splash ad base whose target is a service, exposing the serviceId entry of the ad's map for
 * subclasses to act on.
 */
package com.belberio.sdk.libappli.ads.data;

import java.util.Map;

public abstract class AdSplashOpenService extends AdSplash
{
    private static final String KEY_SERVICE_ID = "serviceId";


    public AdSplashOpenService(Map<String, Object> map)
    {
        super(map);
    }


    public String getServiceId()
    {
        return (String) map.get(KEY_SERVICE_ID);
    }
}
