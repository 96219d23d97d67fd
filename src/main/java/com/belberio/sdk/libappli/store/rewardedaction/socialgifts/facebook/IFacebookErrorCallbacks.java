package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook;

/**
 * Callback used when an error appeared when using the facebook gift system.
 */
public interface IFacebookErrorCallbacks {

    /**
     * Called when the json from facebook is invalid (malformed).
     *
     * @param e the exception caught when parsing the JSON object
     */
    public void onJsonException(Exception e);

    /**
     * Called when another type of error happen (like a null pointer) when using facebook (mostly when parsing the returned json).
     */
    public void onError();
}
