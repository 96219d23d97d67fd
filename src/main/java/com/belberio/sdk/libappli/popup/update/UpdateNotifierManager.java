package com.belberio.sdk.libappli.popup.update;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will check if the current app need to be updated.
 * This class need a backend !
 */
public class UpdateNotifierManager {
    private static final String METHOD_GET_APP_VERSION = "latestVersion";

    /**
     * Key of the app id parameter used when getting the latest app version.
     */
    private static final String PARAMS_APP_ID = "app-id";

    /**
     * Constant indicating that the app is up to date (so ligitimate to run).
     */
    public static final int UP_TO_DATE = 0;

    /**
     * Constant indicating that the app can be used, but not with all advantages of the latest version (some features may not be available anymore, or other technical or security reasons).
     */
    public static final int CAN_BE_SKIPPED = 1;

    public static final int NEED_UPDATE = 2;

    private static UpdateNotifierManager instance = null;
    private AppVersion newestAppVersion = null;

    private UpdateNotifierManager() {
        this.initialize();
    }

    public static UpdateNotifierManager getInstance() {
        if (instance == null) {
            instance = new UpdateNotifierManager();
        }

        return instance;
    }

    /**
     * Release all resources of this manager.
     */
    public void release() {
        instance = null;
    }

    /**
     * Checks if the current registered app version is up or equal version's compared to newly given version.
     *
     * @param newestVersion newest version, eg version from server
     * @return TRUE if the current version of the app is up or equal to the given version.
     */
    private boolean isUpOrEquals(final String newestVersion) {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        final String currentAppVersion = config.getAppVersion();
        // Runs of dots count as one separator. Each part must parse as an int, or Integer.valueOf
        // throws NumberFormatException.
        String[] currentAppVersionTab = currentAppVersion.split("[.]+");
        String[] newestAppVersionTab = newestVersion.split("[.]+");

        // "2.33.5" against "2.34" gives false at 33 < 34. "4.0" against "4" gives true: the shared
        // parts are equal, and the longer or equal-length version counts as up or equal.
        for (int i = 0, minVersionRange = Math.min(currentAppVersionTab.length, newestAppVersionTab.length); i < minVersionRange; ++i) {
            final int currentMainVersion = Integer.valueOf(currentAppVersionTab[i]);
            final int newestMainVersion = Integer.valueOf(newestAppVersionTab[i]);

            if (currentMainVersion < newestMainVersion) {
                return false;
            } else if (currentMainVersion > newestMainVersion) {
                return true;
            }
        }

        return currentAppVersionTab.length >= newestAppVersionTab.length;
    }


    /**
     * Indicates if the current registered version of the user is up to date or need to be updated.
     * Will return one of the following value:
     * UpdateNotifierManager.UP_TO_DATE,
     * UpdateNotifierManager.CAN_BE_SKIPPED
     * or UpdateNotifierManager.NEED_UPDATE
     *
     * @return is up to date?
     */
    public int isUpToDate() {
        // UP_TO_DATE is also returned while the background fetch has not finished, or if it
        // failed.
        int result = UP_TO_DATE;

        if(newestAppVersion != null && newestAppVersion.getCurrentAppVersion() != null && newestAppVersion.getMinAppVersion() != null) {
            if(!isUpOrEquals(newestAppVersion.getCurrentAppVersion())) {
                // Below the server's current version, a version at or above min-version gives
                // CAN_BE_SKIPPED. For example, with current 3.0, min 2.0 and app 2.5 the result is
                // CAN_BE_SKIPPED; app 1.9 gives NEED_UPDATE.
                result = isUpOrEquals(newestAppVersion.getMinAppVersion()) ? CAN_BE_SKIPPED : NEED_UPDATE;
            }
        }

        return result;
    }

    /**
     * Initialize the newestAppVersion object from results of parse cloud.
     * Wait for the result asynchronously.
     */
    public void initialize() {
        HashMap<String, Object> params = this.getParams();
        // newestAppVersion is assigned from the callback. On error it keeps its previous value,
        // null on first use.
        ParseCloud.callFunctionInBackground(METHOD_GET_APP_VERSION, params, new FunctionCallback<Map<String, String>>() {
            public void done(Map<String, String> dataMap, ParseException e) {
                if (e == null) { // no error
                    newestAppVersion = AppVersion.buildAppVersion(dataMap);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    private HashMap<String, Object> getParams() {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // The server is queried by the configured app name under "app-id", not by package name.
        params.put(PARAMS_APP_ID, config.getAppName());

        return params;
    }
}
