// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent for this process.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) { hasUserConsent = consent; }

    public static boolean hasUserConsent(Context context) { return Boolean.TRUE.equals(hasUserConsent); }

    public static boolean isUserConsentSet(Context context) { return hasUserConsent != null; }
}
