/*
 * Adds a required store item id under key i; unlike the optional fields, a missing id marks the
 * whole push invalid.
 */
package com.belberio.android.sdk.parse.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOpenStore extends PushMessage {
    private static final String KEY_ITEM_ID = "i";
    protected String mStoreItemId = null;

    public PushOpenStore(JSONObject json) {
        super(json);

        if (!mIsInvalid) {
            try {
                mStoreItemId = json.getString(KEY_ITEM_ID);
            } catch (JSONException e) {
                // Invalid message
                e.printStackTrace();
                // The object is still returned, so callers must check isInvalid.
                mIsInvalid = true;
            }
        }
    }

    public String getStoreItemId() {
        return mStoreItemId;
    }
}
