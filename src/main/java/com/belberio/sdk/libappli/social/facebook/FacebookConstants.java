package com.belberio.sdk.libappli.social.facebook;

/**
 * Useful constants when using the {@link FacebookLoginActivity}. Most of these constants are related to Intents used by this activity for communication.
 * 
 *
 */
public class FacebookConstants {

	/**
	 * These are used as Activity result codes. 0 is the same value as Activity.RESULT_CANCELED.
	 */
	public static final int AUTH_FAILURE = 0;
	public static final int AUTH_SUCCESS = 1;
	
	/**
	 * These extra keys have the same string values as the matching keys in GoogleConstants.
	 */
	public static final String KEY_ID = "KeyId";
	public static final String KEY_ACCOUNT_NAME = "KeyAccountName";
	public static final String KEY_TOKEN = "KeyToken";
	
	/**
	 * The share codes use the same numbers as the auth codes, so callers tell them apart by
	 * request code.
	 */
	public static final int SHARE_FAILURE = 0;
	public static final int SHARE_SUCCESS = 1;
	
	public static final String KEY_SHARE_TITLE = "KeyShareTitle";
	public static final String KEY_SHARE_IMAGE = "KeyShareImage";
	public static final String KEY_SHARE_MESSAGE = "KeyShareMessage";
	public static final String KEY_SHARE_URL = "KeyShareUrl";
	public static final String KEY_SHARE_APP_NAME = "KeyShareAppName";
}
