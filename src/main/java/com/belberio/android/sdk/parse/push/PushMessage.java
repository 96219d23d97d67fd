/*
 * Adds an optional message text under key m; it is null when the base push is invalid and empty
 * when the key is absent.
 */
package com.belberio.android.sdk.parse.push;

import org.json.JSONObject;

public class PushMessage extends Push {
    private static final String KEY_MESSAGE = "m";

    protected String mMessage = null;

    public PushMessage(JSONObject json) {
        super(json);

        if (!mIsInvalid) {
            mMessage = json.optString(KEY_MESSAGE);
        }
    }

    public String getMessage() {
        return mMessage;
    }
}
