package com.belberio.android.sdk.parse.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.parse.ParseWrapper;
import com.parse.ParsePushBroadcastReceiver;

/**
 * Base push broadcaster.
 */
public abstract class PushBroadcastReceiver extends ParsePushBroadcastReceiver {
    /**
     * Stored in the app's default shared preferences. Renaming a key loses the saved setting for
     * that type.
     */
    private static final String KEY_IS_PUSH_MESSAGE_APPROPRIATE = "MyPushBroadcastReceiver.Keys.KEY_1";
    private static final String KEY_IS_PUSH_OPEN_SERVICE_APPROPRIATE = "MyPushBroadcastReceiver.Keys.KEY_2";
    private static final String KEY_IS_PUSH_OPEN_STORE_APPROPRIATE = "MyPushBroadcastReceiver.Keys.KEY_3";
    private static final String KEY_IS_PUSH_OPEN_URL_APPROPRIATE = "MyPushBroadcastReceiver.Keys.KEY_4";
    private static final String KEY_IS_PUSH_INSTALL_APP_APPROPRIATE = "MyPushBroadcastReceiver.Keys.KEY_5";

    /**
     * Tells if push type is appropriate in this app version.
     * By default, the system considers all push types as appropriate.
     *
     * @param pushType The push type (see {@link Push}).
     * @return true if push type is appropriate, false otherwise.
     */
    public static boolean isPushAppropriate(Context context, int pushType) {
        // Throws IllegalArgumentException for a type outside 0..4, including PUSH_TYPE_INVALID.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = getKeyIsPushAppropriate(pushType);
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * Sets whether of not a push type is appropriate.
     *
     * @param pushType           The push type (see {@link Push}).
     * @param isPushAppropriate  {@code true} if push is appropriate, {@code false} otherwise.
     */
    public static void setPushAppropriate(Context context, int pushType, boolean isPushAppropriate) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String key = getKeyIsPushAppropriate(pushType);
        editor.putBoolean(key, isPushAppropriate);

        // apply writes in the background; the in-memory value is visible to isPushAppropriate
        // right away.
        editor.apply();
    }


    /**
     * @param pushType The push type (see {@link Push}).
     * @return the key of shared preferences.
     * @throws java.lang.IllegalArgumentException if pushType is unknown.
     */
    private static String getKeyIsPushAppropriate(int pushType) {
        String key;
        switch (pushType) {
            case Push.PUSH_TYPE_MESSAGE:
                key = KEY_IS_PUSH_MESSAGE_APPROPRIATE;
                break;
            case Push.PUSH_TYPE_INSTALL_APP:
                key = KEY_IS_PUSH_INSTALL_APP_APPROPRIATE;
                break;
            case Push.PUSH_TYPE_OPEN_STORE:
                key = KEY_IS_PUSH_OPEN_STORE_APPROPRIATE;
                break;
            case Push.PUSH_TYPE_OPEN_SERVICE:
                key = KEY_IS_PUSH_OPEN_SERVICE_APPROPRIATE;
                break;
            case Push.PUSH_TYPE_OPEN_URL:
                key = KEY_IS_PUSH_OPEN_URL_APPROPRIATE;
                break;
            default:
                throw new IllegalArgumentException("Unknown push type. Found " + pushType);
        }

        return key;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Throws when the intent has no push data. Malformed data yields PUSH_TYPE_INVALID and the
        // push is dropped.
        int pushType = Push.extractType(intent);
        // Goes through the overridable instance method, so subclasses can filter on the push
        // content as well as the type.
        boolean isPushAppropriate = isPushAppropriate(context, intent, pushType);

        if (isPushAppropriate) {
            // Only appropriate pushes reach the default Parse handling; the rest are silently
            // ignored.
            super.onPushReceive(context, intent);
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // Throws for an unknown type or malformed data, so such a push is never logged as clicked.
        Push push = Push.valueOf(intent);
        ParseWrapper.logClickPush(push);
    }

    /**
     * Tells if push data is appropriate.
     * @param context Application context.
     * @param intent  Intent with push data.
     * @param pushType The push type.
     * @return true if push data is appropriate, false otherwise.
     */
    protected boolean isPushAppropriate(Context context, Intent intent, int pushType) {
        // The invalid check must come first. A type that is neither invalid nor known, e.g. 7,
        // makes the static lookup throw, and the push is then treated as not appropriate.
        try {
            return (pushType != Push.PUSH_TYPE_INVALID
                    && isPushAppropriate(context, pushType));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
