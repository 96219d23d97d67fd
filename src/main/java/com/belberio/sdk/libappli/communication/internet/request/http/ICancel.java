package com.belberio.sdk.libappli.communication.internet.request.http;

/**
 * HttpTextExtractor polls needCancel after each chunk it reads.
 */
public interface ICancel {

    /**
     * Requests cancellation of the task
     */
    public void cancel();

    /**
     * Returns true when the task must be cancelled
     */
    public boolean needCancel();
}
