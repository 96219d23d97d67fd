package com.belberio.android.sdk.parse.stats;

import android.content.Context;

import com.belberio.android.sdk.parse.utils.Localization;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to build the parameters of stats related to the Parse SDK.
 * <p/>
 * The built parameters already contain the application id, the language and the country.
 */
public final class ParseStats {

    /**
     * Only this exact, case-sensitive package name yields the free AppId; every other package,
     * including the other free apps in Packages, is reported as the PRO version.
     */
    private static final String BASSBOOST_PACKAGE_NAME_FREE = "com.belberio.bassboostforandroidfree";

    /**
     * Event ID that corresponds to open app from normal launch.
     */
    public static final String EVENT_ID_OPEN_APP_NORMAL = "openNormal";

    /**
     * Event ID that corresponds to open app from notification that has all its distribution channels.
     */
    public static final String EVENT_ID_OPEN_APP_NOTIFICATION = "openNotificationDist";

    /**
     * Event ID that corresponds to open app from a validated push.
     */
    public static final String EVENT_ID_OPEN_PUSH_VALIDATE = "validate";

    /**
     * Event ID that corresponds to open app from a clicked push.
     */
    public static final String EVENT_ID_OPEN_PUSH_CLICK = "click";

    /**
     * Event ID that corresponds to splash interstitial displayed.
     */
    public static final String EVENT_ID_SPLASH_DISPLAY = "display";

    /**
     * Event ID that corresponds to splash interstitial clicked to open store.
     */
    public static final String EVENT_ID_SPLASH_CLICK = "click";

    /**
     * Event ID that corresponds to splash interstitial clicked to dismiss.
     */
    public static final String EVENT_ID_SPLASH_DISMISS = "dismiss";

    private ParseStats() {
        //Utility class constructor.
    }

    /**
     * Create a map with "Language", "Country" and "AppId" keys whose values are respectively corresponding to the phone language, the country and the application id.
     * <p/>
     * For the application id, {@link #BASSBOOST_PACKAGE_NAME_FREE} is the free version. It corresponds to the value "bassboost for Android".
     * Otherwise it will be considered to be the PRO version "bassboost for Android PRO".
     *
     * @param context Context to retrieve the application package name.
     * @return A map containing the phone language, the country and the application id.
     */
    public static Map<String, String> buildBaseParams(Context context) {
        // A new map on every call, so callers such as buildParamsWithEventId can add keys without
        // touching other calls' maps.
        final Map<String, String> parameters = new HashMap<>();

        // Language and Country come from the default locale each time, as lowercase codes cut to
        // at most two characters, e.g. "en" and "us".
        parameters.put("Language", Localization.getLanguage());
        parameters.put("Country", Localization.getCountry());
        // Key names are case-sensitive; "AppId" only tells the free and PRO apps apart, not the
        // exact package.
        parameters.put("AppId", getApplicationId(context));

        return parameters;
    }

    /**
     * Build a map with {@link #buildBaseParams(Context)} and the EventId.
     *
     * @param context Context to retrieve the application package name.
     * @param eventId EventId associated to this stats.
     * @return A map with params for stats.
     */
    public static Map<String, String> buildParamsWithEventId(Context context, String eventId) {
        final Map<String, String> params = buildBaseParams(context);
        // Put after the base keys, so an "EventId" key never clashes with them. A null eventId is
        // stored as a null value, since HashMap accepts null values.
        params.put("EventId", eventId);
        return params;
    }

    private static String getApplicationId(Context context) {
        // E.g. "com.belberio.bassboostforandroidpro" gives "bassboost for Android PRO".
        return BASSBOOST_PACKAGE_NAME_FREE.equals(context.getPackageName()) ? "bassboost for Android" : "bassboost for Android PRO";
    }
}
