package com.belberio.sdk.libappli.social.google;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleConstants {
	
	/**
	 * These are sent under KEY_ERROR_CAUSE with AUTH_FAILURE. They share numbers with the auth
	 * codes but travel in a different field.
	 */
	public static final int ERROR_NETWORK_LOST = 1;
	public static final int ERROR_SERVICE_DISCONNECTED = 2;
	public static final int ERROR_USER_EXCEPTION = 0;

	public static final int AUTH_SUCCESS = 1;		// Code used when the user successfully logged in
	public static final int AUTH_FAILURE = 0;		// Code used when the user has cancelled the operation or an error occurred
	
	public static final String KEY_ID = "KeyId";
	public static final String KEY_ACCOUNT_NAME = "KeyAccountName";
	public static final String KEY_TOKEN = "KeyToken";
	
	public static final String KEY_ERROR_CAUSE = "KeyErrorCause";				// Key used to get error raised by a ConnectionCallback
	
	/**
	 * Used for the internal management of connection errors.
	 * @param errorCause : the error cause.
	 * @return The corresponding service error. If no corresponding error were found, {@link GoogleConstants#ERROR_USER_EXCEPTION} is returned.
	 */
	public static int toCustomError(int errorCause) {
		// Any unmapped cause, including the 0 used for cancel and back, becomes
		// ERROR_USER_EXCEPTION.
		int result = ERROR_USER_EXCEPTION;
		
		switch (errorCause) {
		case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
			result = ERROR_NETWORK_LOST;
			break;

		case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
			result = ERROR_SERVICE_DISCONNECTED;
			break;
			
		default:
			break;
		}
		
		return result;
	}
}
