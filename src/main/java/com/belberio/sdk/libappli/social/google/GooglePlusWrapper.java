package com.belberio.sdk.libappli.social.google;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

/**
 * Wrapper around the GoogleAPIClient offering an easy Google+ access. The single wrapper instance
 * can be accessed from anywhere in the application.
 * 
 *
 */
public class GooglePlusWrapper {
	
	private GoogleApiClient apiClient = null;												// Google API client
	private GoogleApiClient.ConnectionCallbacks connectionCallback = null;					// Connection callback to the Google Api
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = null;		// Connection failed callback to the Google Api
	
	private static GooglePlusWrapper instance = null;										// Only instance of the wrapper
	
	/**
	 * Return the only instance of {@link GooglePlusWrapper} instance.
	 * 
	 * @return GooglePlusWrapper : Instance of the wrapper
	 */
	public static GooglePlusWrapper getInstance() {
		// Created on first call and kept for the life of the process.
		if(instance == null) {
			instance = new GooglePlusWrapper();
		}
		
		return instance;
	}
	
	private GooglePlusWrapper() {
	}
	
	/**
	 * Initializes the connection with the Google Api. This method MUST BE CALLED AT ONLY ONE PLACE : Using the KEY word singleton
	 * does not make any sense unless it is called only once.
	 * 
	 * @param context : The application, activity, or service context.
	 */
	public void initialize(Context context) {
		// Only Plus.API with the plus.login scope is requested. getToken asks for the same scope.
		apiClient = new GoogleApiClient.Builder(context)
			.addApi(Plus.API)
			.addScope(Plus.SCOPE_PLUS_LOGIN)
			.build();
	}
	
	/**
	 * Logs out from Google Api.
	 */
	public void logout() {
		if(apiClient != null && apiClient.isConnected()) {
			// Clearing the default account makes the next sign-in ask the user to pick an account
			// again.
			Plus.AccountApi.clearDefaultAccount(apiClient);
			apiClient.disconnect();
		}
		
		// This is always cleared, even when the client was not connected, so isInitialized returns
		// false and the next login rebuilds the client.
		apiClient = null;
	}
	
	/**
	 * Return whether the wrapper has already been initialized or not.
	 * 
	 * @return boolean : True if the initialization has already been made, false otherwise.
	 */
	public boolean isInitialized() {
		return (apiClient != null);
	}
	
	/**
	 * Return whether the connection to Google Api is established.
	 * 
	 * @return boolean : True if the connection is established.
	 */
	public boolean isConnected() {
		// Requires initialize to have been called. Otherwise apiClient is null.
		return apiClient.isConnected();
	}
	
	/**
	 * Return whether the client is trying to connect to Google Api.
	 * 
	 * @return boolean value
	 */
	public boolean isConnecting() {
		return apiClient.isConnecting();
	}
	
	/**
	 * Initiate connection to Google API. Listener will be called back when connection is established or aborted.
	 */
	public void connect() {
		// Completion is reported through the callbacks passed to registerCallbacks.
		apiClient.connect();
	}
	
	/**
	 * Return the name of the account Google Play is using.
	 * @return String : The name of the currently used account  
	 */
	public String getAccountName() {
		return Plus.AccountApi.getAccountName(apiClient);
	}
	
	/**
	 * Build a Person object with data from the currently signed in user.
	 * 
	 * @return Person Object : When the account of the signed-in user is not accessible, returns null.
	 */
	public Person getCurrentPerson() {
		return Plus.PeopleApi.getCurrentPerson(apiClient);
	}
	
	/**
	 * Registers a ConnectionCallbacks and a ConnectionFailedListener to call upon connection success, failure or connection suspension.
	 *
	 * @param newConnectionCallback : implementation of ConnectionCallbacks to pass callbacks upon successful connection, failure or disconnection. 
	 * @param newConnectionFailedListener : implementation of OnConnectionFailedListener to pass callbacks upon failed connection or disconnection.
	 */
	public void registerCallbacks(GoogleApiClient.ConnectionCallbacks newConnectionCallback, GoogleApiClient.OnConnectionFailedListener newConnectionFailedListener) {
		// At most one callback pair is registered at a time. A new registration drops the previous
		// pair.
		unregisterCallbacks();
		
		apiClient.registerConnectionCallbacks(newConnectionCallback);
		connectionCallback = newConnectionCallback;
		
		apiClient.registerConnectionFailedListener(newConnectionFailedListener);
		connectionFailedListener = newConnectionFailedListener;
	}
	
	/**
	 * Removes the currently registered callbacks
	 */
	public void unregisterCallbacks() {
		if(connectionCallback != null) {
			// The pair is checked before unregistering, because the client may have been rebuilt
			// since it was registered.
			if(apiClient != null && apiClient.isConnectionCallbacksRegistered(connectionCallback)) {
				apiClient.unregisterConnectionCallbacks(connectionCallback);
			}
			connectionCallback = null;
		}
		
		if(connectionFailedListener != null) {
			if(apiClient != null && apiClient.isConnectionFailedListenerRegistered(connectionFailedListener)) {
				apiClient.unregisterConnectionFailedListener(connectionFailedListener);
			}
			
			connectionFailedListener = null;
		}
	}
	
	/**
	 * Allows to share a message on Google +.
	 * @param currentActivity The current Activity
	 * @param requestCode The code to be used when sharing is completed.
	 * @param sharedText The text that is going to be posted to Google +
	 * @param sharedUrl The url that contains an image and other content relative to your post
	 * @param callToAction The Object call to action that can be attached to your post. Set it to null if you do not want to use it.
	 * @param useDeepLink Set to true if you want to use a deep link on your content. You wont be needing with it most of the time
	 * @return True if share performed properly, false otherwise
	 */
	public static boolean share(Activity currentActivity, int requestCode, String sharedText, String sharedUrl,  String callToAction, boolean useDeepLink) {
		boolean result = true;
		
		PlusShare.Builder builder = new PlusShare.Builder(currentActivity);
		
		builder.setType("text/plain");
		builder.setText(sharedText);
		// sharedUrl is reused as the content URL and, when requested, as the deep link id and the
		// call-to-action target.
		builder.setContentUrl(Uri.parse(sharedUrl));
		
		if(useDeepLink) {
			builder.setContentDeepLinkId(sharedUrl);
		}
		
		if(callToAction != null) {
			builder.addCallToAction(callToAction, Uri.parse(sharedUrl), sharedUrl);
		}
		
		try {
			// true only means the share activity was started. The post's outcome arrives in
			// onActivityResult with requestCode.
			currentActivity.startActivityForResult(builder.getIntent(), requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Gets the token linked to the current account name on Google services
	 * @param context : The context used to retrieve the token
	 * @return The token associated with the current account name. Null if an error occured.
	 */
	public String getToken(GoogleLoginActivity context) {
		String result = null;
		
		try {
	        // GoogleAuthUtil expects the "oauth2:" prefix followed by the scope, which matches the
	        // scope set in initialize.
	        String scopes = "oauth2:https://www.googleapis.com/auth/plus.login";
	        // This is a blocking network call. GoogleLoginActivity calls it from a worker thread.
	        result = GoogleAuthUtil.getToken(context, getAccountName(), scopes);
		} catch (Exception e) {
			// Any failure yields a null token, which the login activity still sends under
			// KEY_TOKEN.
			e.printStackTrace();
		}
		
		return result;
	}
}
