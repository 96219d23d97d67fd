/*
 * Shared constants for the Twitter package: OAuth endpoints and parameter names, result codes for
 * the auth activity and for tweet sharing, and keys for credential data.
 */
package com.belberio.sdk.libappli.social.twitter;

public class TwitterConstants
{
	public static final int NB_CHAR_TWEET = 140;

	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
    public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
    public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
    public static final String OAUTH_TOKEN_SECRET = "OauthTokenSecret";
    public static final String OAUTH_TOKEN = "OauthToken";
    /**
     * Name of the query parameter that TwitterAuthActivity.saveToken reads from the OAuth callback
     * URL.
     */
    public static final String OAUTH_VERIFIER = "oauth_verifier";

    // Activity result definitions
    public static final int SHARE_ERROR_AUTH = 0;
    /**
     * These are values for TwitterActionListener.onShareTweetFailed; TwitterUtils.shareTweet
     * reports SHARE_ERROR_TWITTER.
     */
    public static final int SHARE_ERROR_NETWORK = 1;
    public static final int SHARE_USER_CANCEL = 2;
	public static final int SHARE_ERROR_TWITTER = 3;

    /**
     * AUTH_FAILURE is 0, the same value as Activity.RESULT_CANCELED, so an auth activity cancelled
     * by the system also reads as failure.
     */
    public static final int AUTH_FAILURE = 0;
	public static final int AUTH_SUCCESS = 1;
	
	// Twitter data constants
	public static final String TWITTER_USER_NAME = "TwitterUserName";
	/**
	 * These keys name both the auth result Intent extras and the SharedPreferences entries written
	 * by TwitterUtils.
	 */
	public static final String TWITTER_TOKEN = "TwitterToken";
	public static final String TWITTER_TOKEN_SECRET = "TwitterTokenSecret";
}
