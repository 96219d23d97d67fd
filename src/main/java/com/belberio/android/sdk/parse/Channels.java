package com.belberio.android.sdk.parse;

/**
 * Contains Channels we use for the application Notifications.
 * Channel names use dash, not space, as delimiter.
 */
public class Channels {

    /** Channel used for App using Google Play store. */
    public static final String STORE_GOOGLE_PLAY = "android-play";
    /** Channel used for App using Amazon store. */
    public static final String STORE_AMAZON = "android-amazon";
    /** Channel used for edjing apps. */
    public static final String HAS_EDJING = "has-edjing";
    /** Channel used for edjing free apps. */
    public static final String HAS_EDJING_FREE = "has-edjing-free";
    /** Channel used for edjing Pro apps. */
    public static final String HAS_EDJING_PRO = "has-edjing-pro";
    /** Channel used for edjing Expert apps. */
    public static final String HAS_EDJING_EXPERT = "has-edjing-expert";
    /** Channel used for edjing Expert LE apps. */
    public static final String HAS_EDJING_EXPERT_LE = "has-edjing-expert-LE";
    /** Channel used for equalizer apps. */
    public static final String HAS_EQ = "has-equalizer";
    /** Channel used for equalizer free apps. */
    public static final String HAS_EQ_FREE = "has-equalizer-free";
    /** Channel used for equalizer pro apps. */
    public static final String HAS_EQ_PRO = "has-equalizer-pro";

    /**
     * The values below go into the installation's channel list exactly as written. Changing one
     * moves a device to the new channel only once its installation is saved again. HAS_GROOVE has
     * no free or pro variant, so GROOVE_FREE adds only this channel.
     */
    public static final String HAS_BASSBOOSTER = "has-bassbooster";
    public static final String HAS_BASSBOOSTER_PRO = "has-bassbooster-pro";
    public static final String HAS_BASSBOOSTER_FREE = "has-bassbooster-free";
    public static final String HAS_EQUALIZERPLUS = "has-equalizerplus";
    public static final String HAS_EQUALIZERPLUS_PRO = "has-equalizerplus-pro";
    public static final String HAS_EQUALIZERPLUS_FREE = "has-equalizerplus-free";
    public static final String HAS_GROOVE = "has-groove";
}
