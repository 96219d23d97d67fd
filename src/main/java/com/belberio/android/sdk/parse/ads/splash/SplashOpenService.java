package com.belberio.android.sdk.parse.ads.splash;

import java.util.Map;

/**
 * Splash that asks the application to open the given service.
 */
public class SplashOpenService extends Splash {

    private static final String KEY_SERVICE_ID = "serviceId";
    protected final String mServiceId;

    public SplashOpenService(Map<String, Object> data) {
        super(data);
        // This value is not validated; a missing key passes null to
        // handleSplashOpenServiceClicked.
        mServiceId = (String) data.get(KEY_SERVICE_ID);
    }

    public String getServiceId() {
        return mServiceId;
    }

}
