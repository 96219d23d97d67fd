package com.belberio.android.sdk.parse;

/**
 * Stores the application can be distributed on, with their channel and base url.
 */
public enum Store {

    /** Google Play store. */
    GOOGLE_PLAY(Channels.STORE_GOOGLE_PLAY, "https://play.google.com/store/apps/details?id="),

    /** Amazon store. */
    AMAZON(Channels.STORE_AMAZON, "http://www.amazon.com/gp/mas/dl/android?p=");

    /**
     * Each base url ends in a query parameter, so a store link is the base url followed directly
     * by a package name.
     */
    private final String mChannel;
    private final String mBaseUrl;

    private Store(String channel, String baseUrl) {
        mChannel = channel;
        mBaseUrl = baseUrl;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
