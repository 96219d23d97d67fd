package com.belberio.android.sdk.parse.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Utility class for packages.<br />
 * Gives support for app packages from the djit App suite.
 */
public final class Packages {

    //region Declaration Amazon Package
    public static final String PACKAGE_EDJING_AMAZON_PRO = "com.edjing.edjingforamazonpe";
    /**
     * Each app has separate free and PRO package names per store; Amazon and Google builds of the
     * same app never share a name.
     */
    public static final String PACKAGE_EDJING_AMAZON_FREE = "com.edjing.edjingforamazon";
    public static final String PACKAGE_EDJING_AMAZON_EXPERT = "com.belberio.apps.edjing.expert.amazon";
    public static final String PACKAGE_EDJING_AMAZON_EXPERT_LE = "com.belberio.apps.edjing.expert.le.amazon";
    public static final String PACKAGE_BASSBOOSTER_AMAZON_FREE = "com.belberio.bassboostforamazonfree";
    public static final String PACKAGE_BASSBOOSTER_AMAZON_PRO = "com.belberio.bassboostforamazonpro";
    public static final String PACKAGE_EQUALIZERPLUS_AMAZON_FREE = "com.belberio.equalizerplusforamazonfree";
    public static final String PACKAGE_EQUALIZERPLUS_AMAZON_PRO = "com.belberio.equalizerplusforamazonpro";
    public static final String PACKAGE_EQ_AMAZON_FREE = "com.belberio.apps.eq.am.free";
    public static final String PACKAGE_EQ_AMAZON_PRO = "com.belberio.apps.eq.am.pro";
    //endregion

    //region Declaration Google Package
    public static final String PACKAGE_EDJING_GOOGLE_PRO = "com.edjing.edjingpro";
    public static final String PACKAGE_EDJING_GOOGLE_FREE = "com.edjing.edjingdjturntable";
    public static final String PACKAGE_EDJING_GOOGLE_EXPERT = "com.belberio.apps.edjing.expert";
    public static final String PACKAGE_EDJING_GOOGLE_EXPERT_LE = "com.belberio.apps.edjing.expert.le";
    public static final String PACKAGE_BASSBOOSTER_GOOGLE_PRO = "com.belberio.bassboostforandroidpro";
    /**
     * Same value as the free package ParseStats checks when choosing the AppId.
     */
    public static final String PACKAGE_BASSBOOSTER_GOOGLE_FREE = "com.belberio.bassboostforandroidfree";
    public static final String PACKAGE_EQUALIZERPLUS_GOOGLE_PRO = "com.belberio.equalizerplusforandroidpro";
    public static final String PACKAGE_EQUALIZERPLUS_GOOGLE_FREE = "com.belberio.equalizerplusforandroidfree";
    public static final String PACKAGE_EQ_GOOGLE_PRO = "com.belberio.apps.eq.pro";
    public static final String PACKAGE_EQ_GOOGLE_FREE = "com.belberio.apps.eq.free";
    /**
     * The only Groove package here is the free Google one.
     */
    public static final String PACKAGE_GROOVE_GOOGLE_FREE = "com.belberio.grooveconnect";
    //endregion

    /**
     * Check if the package is installed on the user phone or not
     *
     * @param context     to be use to get the package manager
     * @param packageName the package of the app that we are searching
     * @return true if the package is installed or false otherwise
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Only whether the lookup throws matters; the activity info requested by GET_ACTIVITIES is
        // never read.
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private Packages() {
        //no instance
    }

}
