package com.belberio.sdk.libappli.popup.update;

import java.util.Map;

/**
 * The Immutable version of our app.
 */
public class AppVersion {
    private static final String KEY_CURRENT_APP_VERSION = "current-version";

    private static final String KEY_MIN_APP_VERSION = "min-version";

    private String currentAppVersion;
    private String minAppVersion;

    public AppVersion(String currentAppVersion, String minAppVersion) {
        this.currentAppVersion = null;
        this.minAppVersion = null;

        this.minAppVersion = minAppVersion;
        this.currentAppVersion = currentAppVersion;
    }

    /**
     * Gets current the application version as string. Composed like "2.33.5", or "4.0", or brutally "5".
     *
     * @return the version
     */
    public String getCurrentAppVersion() {
        return this.currentAppVersion;
    }

    /**
     * Gets minimal version of the application. Version bellow this minimal version means that this version is not usable anymore, and the application should forced the user to update the app.
     *
     * @return the minimal version
     */
    public String getMinAppVersion() {
        return this.minAppVersion;
    }

    /**
     * Creates an application version from Parse map.
     *
     * @param dataMap the map
     * @return the app version, or NULL if problem occurred
     */
    public static AppVersion buildAppVersion(Map<String, String> dataMap) {
        // Both keys must be present; otherwise null is returned. Values may still be null, and
        // isUpToDate checks for that. Version strings are kept as given, with no parsing here.
        AppVersion appVersion = null;
        if(dataMap.containsKey(KEY_CURRENT_APP_VERSION) && dataMap.containsKey(KEY_MIN_APP_VERSION)) {
            final String currentAppVersion = dataMap.get(KEY_CURRENT_APP_VERSION);
            final String minAppVersion = dataMap.get(KEY_MIN_APP_VERSION);
            appVersion = new AppVersion(currentAppVersion, minAppVersion);
        }

        return appVersion;
    }
}
