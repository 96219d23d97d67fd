package com.belberio.android.sdk.parse;

/**
 * Contains the Params used for stats Events and Cloud Code requests.
 */
public final class Params {

    /**
     * Utm Campaign.
     * @see EventNameConfig#getEventNameInstallReferrer()
     */
    public static final String PARAM_UTM_CAMPAIGN = "utmCampaign";

    /**
     * Utm Medium.
     * @see EventNameConfig#getEventNameInstallReferrer()
     */
    public static final String PARAM_UTM_MEDIUM = "utmMedium";

    /**
     * Utm Source.
     * @see EventNameConfig#getEventNameInstallReferrer()
     */
    public static final String PARAM_UTM_SOURCE = "utmSource";

    /**
     * Language.
     */
    public static final String PARAM_LANGUAGE = "Language";

    /**
     * Country.
     */
    public static final String PARAM_COUNTRY = "Country";

    /**
     * Event Id.
     */
    public static final String PARAM_EVENT_ID = "EventId";

    /**
     * Application id.
     */
    public static final String PARAM_APP_ID = "AppId";

    /**
     * Id of the Notification.
     * @see EventNameConfig#getEventNameStoreBoughtInApp()
     * @see EventNameConfig#getEventNamePush()
     * @see EventNameConfig#getEventNameSplash()
     */
    public static final String PARAM_PUSH_ID = "PushId";

    /**
     * Source.
     * @see EventNameConfig#getEventNameStoreBoughtInApp()
     * @see EventNameConfig#getEventNameSplash()
     */
    public static final String PARAM_SOURCE = "Source";

    /**
     * Id of the splash.
     * @see EventNameConfig#getEventNameStoreBoughtInApp()
     * @see EventNameConfig#getEventNameSplash()
     */
    public static final String PARAM_SPLASH_ID = "SplashId";

    /**
     * Screen width in portrait, sent to Cloud Code when fetching a splash.
     */
    public static final String PARAM_WIDTH_PORTRAIT = "screen_width";

    /**
     * Screen height in portrait, sent to Cloud Code when fetching a splash.
     */
    public static final String PARAM_HEIGHT_PORTRAIT = "screen_height";

    /**
     * Specify the current language for the splash content, in Cloud Code
     */
    public static final String PARAM_SPLASH_LANGUAGE = "language";

    /**
     * Specify the current country for the splash content, in Cloud Code
     */
    public static final String PARAM_SPLASH_COUNTRY = "country";

    /**
     * Specify the current platform for the splash content, in Cloud Code
     */
    public static final String PARAM_SPLASH_PLATFORM = "platform";

    /**
     * Specify the channels which should be sent to Cloud Code.
     */
    public static final String PARAM_CHANNELS = "channels";

    /**
     * Specify the dismissed_sources which should be sent to Cloud Code.
     */
    public static final String PARAM_DISMISSED_SOURCES = "dismissed_sources";

    /**
     * This class holds only constants. Some keys differ only in case, such as "Language" and
     * "language". PARAM_SPLASH_LANGUAGE, PARAM_SPLASH_COUNTRY and PARAM_CHANNELS are also field
     * names on the ParseInstallation. Renaming one of those changes what is stored on the
     * installation and what ParseWrapper reads back from it.
     */
    private Params() {
        // Non-instantiable
    }
}
