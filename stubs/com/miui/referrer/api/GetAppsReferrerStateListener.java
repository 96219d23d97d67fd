// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer, not on Maven Central),
// which the served AppsFlyer SDK links against: see GetAppsReferrerClient.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
