package com.belberio.android.sdk.parse.ads;

import java.util.Map;

/**
 * Base model of the ads fetched from Parse: the id and the source that the stats and the dismissed
 * sources name it by.
 */
public abstract class Ad {
    private static final String KEY_ID = "id";
    private static final String KEY_SOURCE = "source";

    protected final String mId;
    protected final String mSource;

    public Ad(Map<String, Object> data) {
        mId = (String) data.get(KEY_ID);
        mSource = (String) data.get(KEY_SOURCE);
    }

    public String getId() {
        return mId;
    }

    public String getSource() {
        return mSource;
    }
}
