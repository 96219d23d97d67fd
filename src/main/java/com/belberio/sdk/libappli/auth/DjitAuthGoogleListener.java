package com.belberio.sdk.libappli.auth;

/**
 * Implemented by callers that wait for an authentication token.
 */
public interface DjitAuthGoogleListener
{
    /**
     * Called when a token is received.
     * @param token the token.
     */
    void onTokenReceived(String token);
}
