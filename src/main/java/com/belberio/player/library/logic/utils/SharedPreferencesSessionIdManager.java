package com.belberio.player.library.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handle a SessionId data information in SharedPreferences.
 */
public class SharedPreferencesSessionIdManager {

    /**
     * This file is separate from SharedPreferencesPlayerManager's; the key names match but the
     * values are not shared.
     */
    private final static String MY_PREFERENCES_NAME = "djit.player.library.sharedPreferencesSessionId";

    private final static String SESSION_ID_PACKAGE_NAME_KEY = "PlayerPackageNameSessionId";
    private final static String SESSION_ID_KEY = "PlayerSessionId";

    private static SharedPreferencesSessionIdManager mInstance;

    private SharedPreferences mSharedPreferences;

    // SINGLETON ---------------------------------------------------------------------------------->
    public static SharedPreferencesSessionIdManager getInstance(Context context) {
        // The instance keeps the Context from the first call; contexts passed later are ignored.
        if (mInstance == null) {
            mInstance = new SharedPreferencesSessionIdManager(context);
        }

        return mInstance;
    }

    private SharedPreferencesSessionIdManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(MY_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    // <-------------------------------------------------------------------------------- SINGLETON

    // SESSION ID DATA ---------------------------------------------------------------------------->

    /**
     * Save a SessionId data.
     * @param playerPackageName The Player's Package name associated of the Session Id.
     * @param sessionId The SessionId.
     */
    public void saveSessionIdData(String playerPackageName, int sessionId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putString(SESSION_ID_PACKAGE_NAME_KEY, playerPackageName);
        editor.putInt(SESSION_ID_KEY, sessionId);

        // commit writes the package name and id synchronously in one step.
        editor.commit();
    }

    /**
     * Clear the SessionId Data stored in Shared Preferences.
     */
    public void clearSessionIdData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removes every key in this file, so the getters then return null and 0.
        editor.clear();
        editor.commit();
    }

    /**
     * @return The stored SessionId Package Name.
     */
    public String getSessionIdPackageName() {
        return mSharedPreferences.getString(SESSION_ID_PACKAGE_NAME_KEY, null);
    }

    /**
     * @return The stored SessionId.
     */
    public int getSessionId() {
        return mSharedPreferences.getInt(SESSION_ID_KEY, 0);
    }
    // <--------------------------------------------------------------------------- SESSION ID DATA
}
