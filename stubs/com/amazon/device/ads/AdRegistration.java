// Stand-in for Amazon APS's AdRegistration (the APS SDK is not served by Maven Central): keeps the
// app key that DTBAdRequest needs; the other settings change nothing here.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return new AdRegistration();
    }

    public static boolean isInitialized() { return appKey != null; }

    static String getAppKey() { return appKey; }

    public static void setMRAIDSupportedVersions(String[] versions) { }

    public static void setMRAIDPolicy(MRAIDPolicy policy) { }

    public static void enableTesting(boolean enable) { }

    public static void enableLogging(boolean enable) { }
}
