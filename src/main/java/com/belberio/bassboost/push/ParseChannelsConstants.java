/*
 * Declares public string constants and nothing else: the class has no state and no behaviour. Each
 * value is a fixed, lowercase, hyphenated key for push channels or tags.
 */
package com.belberio.bassboost.push;

public class ParseChannelsConstants {

    public final static String HAS_VERSION = "has-v-free";

    public final static String SUPPORTS_BLUETOOTH_LE        = "supports-bluetooth-le";
    public final static String SUPPORTS_DUAL_SCREEN_WIRELESS= "supports-dual-screen-wireless";

    /**
     * The plain full-pack keys differ from the numbered ones below. Only the numbered keys carry a
     * product suffix.
     */
    public final static String HAS_FULL_PACK                = "has-full-pack";
    public final static String HAS_BOUGHT_FULL_PACK         = "has-bought-full-pack";
    public final static String ACCEPT_ADS                   = "accepts-ads";
    /**
     * The ten per-product keys differ only in their numeric suffix, which steps by 10 from 0 to
     * 90. Each constant name and its value use the same number.
     */
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_0   = "has-bought-full-pack-0";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_10  = "has-bought-full-pack-10";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_20  = "has-bought-full-pack-20";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_30  = "has-bought-full-pack-30";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_40  = "has-bought-full-pack-40";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_50  = "has-bought-full-pack-50";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_60  = "has-bought-full-pack-60";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_70  = "has-bought-full-pack-70";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_80  = "has-bought-full-pack-80";
    public final static String HAS_BOUGHT_PRODUCT_FULL_PACK_90  = "has-bought-full-pack-90";
}
