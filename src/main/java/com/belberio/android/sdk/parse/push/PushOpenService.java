/*
 * Adds a service id under key s to the message; like the message, it is null if the push is
 * invalid and empty if absent.
 */
package com.belberio.android.sdk.parse.push;

import org.json.JSONObject;

public class PushOpenService extends PushMessage {
    private static final String KEY_SERVICE_ID = "s";

    protected String mServiceId = null;

    public PushOpenService(JSONObject json) {
        super(json);

        if (!mIsInvalid) {
            mServiceId = json.optString(KEY_SERVICE_ID);
        }
    }

    public String getServiceId() {
        return mServiceId;
    }
}
