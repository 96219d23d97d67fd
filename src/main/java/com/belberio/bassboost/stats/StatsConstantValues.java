/*
 * Holds the string keys and values sent with statistics events: the screen or element that led the
 * user to the store, the store-open event for each of those sources, how the app was opened, and
 * interstitial and push actions. All of them are public static final Strings, so callers send or
 * compare them directly.
 */
package com.belberio.bassboost.stats;

/**
 * regroup all constants for stats
 */
public class StatsConstantValues {

    //sourceId
    public static final String SOURCE_ID_SPLASH = "splash";
    /**
     * Each source id here has a matching STORE_OPEN_ value below, with the same order of splash,
     * banner, locked effect, left menu and push.
     */
    public static final String SOURCE_ID_CLICK_BANNER = "banner";
    public static final String SOURCE_ID_CLICK_LOCKED_EFFECT = "lockedEffect";
    public static final String SOURCE_ID_CLICK_LEFT_MENU = "leftMenu";
    public static final String SOURCE_ID_PUSH = "push";
    //storeOpen
    public static final String STORE_OPEN_SPLASH = "storeOpenSplash";
    public static final String STORE_OPEN_CLICK_BANNER = "storeOpenClickBanner";
    public static final String STORE_OPEN_CLICK_LOCKED_EFFECT = "storeOpenClickLockedEffect";
    public static final String STORE_OPEN_CLICK_LEFT_MENU = "storeOpenClickLeftMenu";
    public static final String STORE_OPEN_PUSH_DISTANT = "storeOpenPushDist";
    //openOrigin
    public static final String OPEN_ORIGIN = "openOrigin";
    public static final String OPEN_NORMAL = "openNormal";
    public static final String OPEN_NOTIFICATION_DIST = "openNotificationDist";

    //interstitiel
    public static final String INTERSTITIEL_DISPLAY = "display";
    public static final String INTERSTITIEL_CLICK = "click";
    //push
    public static final String PUSH_VALIDATE = "validate";
    public static final String PUSH_CLICK = "click";
    public static final String DOWNLOAD_APP = "DownloadApp_";

}
