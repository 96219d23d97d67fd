package com.belberio.android.sdk.parse.stats;

/**
 * Class used to get the event names for your categoryName in Parse Stats.
 */
public class EventNameConfig {
    /**
     * These strings are the names stats are reported under; changing a value changes what new
     * events are recorded as.
     */
    public static final String EVENT_NAME_STORE_BOUGHT_IN_APP = "storeBoughtInApp";
    public static final String EVENT_NAME_OPEN_STORE = "storeOpen";
    public static final String EVENT_NAME_SPLASH = "interstitiel";
    public static final String EVENT_NAME_OPEN_APP = "openApp";
    public static final String EVENT_NAME_PUSH = "pushNotification";
    public static final String EVENT_NAME_INSTALL_REFERRER = "installReferrer";

    /**
     * Get the event name for the open store stats.
     * <p/>
     * Set by default: "storeOpen".
     *
     * @return The event name for open store stats.
     */
    public String getEventNameOpenStore() {
        // Getters are instance methods, so a subclass can override one to report another name.
        // Code reading the public constants directly keeps the value defined here.
        return EVENT_NAME_OPEN_STORE;
    }

    /**
     * Get the event name for the open app stats.
     * <p/>
     * Set by default: "openApp".
     *
     * @return The event name for open app stats.
     */
    public String getEventNameOpenApp() {
        return EVENT_NAME_OPEN_APP;
    }

    /**
     * Get the event name for the push received stats.
     * <p/>
     * Set by default: "pushNotification".
     *
     * @return The event name for push received stats.
     */
    public String getEventNamePush() {
        return EVENT_NAME_PUSH;
    }

    /**
     * Get the event name for splash stats.
     * <p/>
     * Set by default: "interstitiel".
     *
     * @return The event name for splash stats.
     */
    public String getEventNameSplash() {
        return EVENT_NAME_SPLASH;
    }

    /**
     * Get the event name for store bought in app stats.
     * <p/>
     * Set by default: "storeBoughtInApp".
     *
     * @return The event name for store bought in app stats.
     */
    public String getEventNameStoreBoughtInApp() {
        return EVENT_NAME_STORE_BOUGHT_IN_APP;
    }

    /**
     * Get the event name for install referrer stats.
     * <p/>
     * Set by default: "installReferrer".
     *
     * @return The event name for install referrer stats.
     */
    public String getEventNameInstallReferrer() {
        return EVENT_NAME_INSTALL_REFERRER;
    }
}
