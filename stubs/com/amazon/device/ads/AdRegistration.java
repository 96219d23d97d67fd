// Stand-in for Amazon APS's AdRegistration (the APS SDK is not served by Maven Central): keeps the
// app key and settings that DTBAdRequest needs.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;
    private static String[] mraidVersions = new String[0];
    private static MRAIDPolicy mraidPolicy;
    private static boolean testing;
    private static boolean logging;

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return new AdRegistration();
    }

    public static boolean isInitialized() { return appKey != null; }

    static String getAppKey() { return appKey; }

    public static void setMRAIDSupportedVersions(String[] versions) { mraidVersions = versions; }

    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }

    public static void enableTesting(boolean enable) { testing = enable; }

    public static void enableLogging(boolean enable) { logging = enable; }
}
