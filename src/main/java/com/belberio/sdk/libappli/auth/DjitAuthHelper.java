/*
 * Static helpers that read and write a token string in a private SharedPreferences file under a
 * fixed key.
 */
package com.belberio.sdk.libappli.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class DjitAuthHelper
{
    private static final String EDJING_AUTH_TOKEN_KEY = "is_connected_to_google_plus";
    private static final String SHARED_PREFERENCES_NAME = "com.belberio.equalizerplus.auth.EdjingAuthHelper";

    public static String getToken(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns null when no token has been stored.
        return sharedPreferences.getString(EDJING_AUTH_TOKEN_KEY, null);
    }

    public static void setToken(String token, Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getToken sees the new value.
        sharedPreferences.edit()
                .putString(EDJING_AUTH_TOKEN_KEY, token)
                .apply();
    }
}
