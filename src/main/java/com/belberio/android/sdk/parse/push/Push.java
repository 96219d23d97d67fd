package com.belberio.android.sdk.parse.push;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for all pushes.
 */
public abstract class Push {
    /**
     * These values arrive in the push JSON under "k" and also select preference keys in
     * PushBroadcastReceiver, so they must stay in step.
     */
    public static final int PUSH_TYPE_INVALID = -1;
    public static final int PUSH_TYPE_MESSAGE = 0;
    public static final int PUSH_TYPE_INSTALL_APP = 1;
    public static final int PUSH_TYPE_OPEN_SERVICE = 2;
    public static final int PUSH_TYPE_OPEN_STORE = 3;
    public static final int PUSH_TYPE_OPEN_URL = 4;

    private static final String KEY_TITLE = "title";
    private static final String KEY_ID = "id";
    private static final String KEY_ALERT = "alert";
    private static final String KEY_TYPE = "k";


    protected String mId;
    protected String mAlert;
    protected String mTitle;

    protected boolean mIsInvalid = false;

    /**
     * id and alert are required; title falls back to "" when absent. A null or incomplete JSON
     * sets mIsInvalid rather than throwing, and fields read before the failure stay set.
     */
    public Push(JSONObject json) {
        if (json != null) {
            try {
                mId = json.getString(KEY_ID);
                mAlert = json.getString(KEY_ALERT);
                mTitle = json.optString(KEY_TITLE);
            } catch (final JSONException e) {
                // invalid push data
                mIsInvalid = true;
            }
        } else {
            mIsInvalid = true;
        }
    }

    /**
     * valueOf can return an invalid push, so callers must check this.
     */
    public boolean isInvalid() {
        return mIsInvalid;
    }

    public String getId() {
        return mId;
    }

    /**
     * Extracts push type from an intent without parsing the full data.
     *
     * @param pushIntent the received push as an Intent
     * @return {@link #PUSH_TYPE_INVALID} if the extra was invalid.
     * @throws IllegalArgumentException if the intent did not have data.
     * @see #valueOf(android.content.Intent)
     */
    public static int extractType(Intent pushIntent) throws IllegalArgumentException {
        if (!pushIntent.hasExtra("com.parse.Data")) {
            throw new IllegalArgumentException("No push data extra found.");
        }

        // Stays PUSH_TYPE_INVALID when the data is not valid JSON or "k" is missing or not
        // numeric. Unknown numbers such as 9 are returned as they are.
        int pushType = Push.PUSH_TYPE_INVALID;
        try {
            String parseData = pushIntent.getStringExtra("com.parse.Data");
            JSONObject json = new JSONObject(parseData);

            pushType = json.optInt(KEY_TYPE, Push.PUSH_TYPE_INVALID);
        } catch (JSONException e) {
            // Invalid push type.
        }

        return pushType;
    }

    /**
     * Creates messages from an intent.
     *
     * @param pushIntent the received message as an Intent
     * @return the parsed Message
     * @throws IllegalArgumentException if message cannot be parsed.
     * @see #extractType(android.content.Intent)
     */
    public static Push valueOf(Intent pushIntent) throws IllegalArgumentException {
        // Unlike extractType, every failure here throws: missing data, bad JSON, or a type outside
        // 0..4.
        if (!pushIntent.hasExtra("com.parse.Data")) {
            throw new IllegalArgumentException("No push data extra found.");
        }

        String parseData = pushIntent.getStringExtra("com.parse.Data");

        Push push;
        try {
            JSONObject json = new JSONObject(parseData);
            final int pushType = json.optInt(KEY_TYPE, Push.PUSH_TYPE_INVALID);

            switch (pushType) {
                case PUSH_TYPE_MESSAGE:
                    push = new PushMessage(json);
                    break;
                case PUSH_TYPE_INSTALL_APP:
                    push = new PushInstallApp(json);
                    break;
                case PUSH_TYPE_OPEN_STORE:
                    push = new PushOpenStore(json);
                    break;
                case PUSH_TYPE_OPEN_SERVICE:
                    push = new PushOpenService(json);
                    break;
                case PUSH_TYPE_OPEN_URL:
                    push = new PushOpenUrl(json);
                    break;
                // PUSH_TYPE_INVALID also lands here, so a missing "k" throws.
                default:
                    throw new IllegalArgumentException("Unknown push type. Found " + pushType);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Push data not valid. Found " + parseData);
        }

        return push;
    }
}
