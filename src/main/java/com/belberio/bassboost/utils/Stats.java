/*
 * Holds constant strings for analytics. These are channel tags equal to the strings that
 * ExtraChannels and ExtraChannelsFlavor add, plus event ids that name where the store was opened
 * from.
 */
package com.belberio.bassboost.utils;

public final class Stats {

    /**
     * These values must stay equal to the literals in ExtraChannels and ExtraChannelsFlavor,
     * because those classes build their tags without referencing these constants.
     */
    public static final String CHANNEL_ID_FULL_PACK = "has-full-pack";
    public static final String CHANNEL_ID_BOUGHT_FULL_PACK = "has-bought-full-pack";
    public static final String CHANNEL_ID_ACCEPTS_ADDS = "accepts-ads";
    public static final String CHANNEL_ID_SUPPORT_BLUETOOTH_LE  = "supports-bluetooth-le";
    public static final String CHANNEL_ID_DUAL_SCREEN_WIRELESS  = "supports-dual-screen-wireless";

    public static final String EVENT_ID_OPEN_STORE_FROM_SPLASH = "storeOpenSplash";
    public static final String EVENT_ID_OPEN_STORE_FROM_LOCKED_EFFECT = "storeOpenClickLockedEffect";
    public static final String EVENT_ID_OPEN_STORE_FROM_PUSH = "storeOpenPushDist";
    public static final String EVENT_ID_OPEN_STORE_FROM_LEFT_MENU = "storeOpenClickLeftMenu";


    private Stats() {
    }

}
