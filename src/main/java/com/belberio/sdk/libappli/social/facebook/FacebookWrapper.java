package com.belberio.sdk.libappli.social.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;

/**
 * Wrapper around the Facebook SDK's session, used by {@link FacebookLoginActivity}. The single
 * instance can be accessed from anywhere in the application.
 */
public class FacebookWrapper {

	private static FacebookWrapper instance = null;

	public static FacebookWrapper getInstance() {
		if (instance == null) {
			instance = new FacebookWrapper();
		}
		return instance;
	}

	private FacebookWrapper() {
	}

	/**
	 * Opens the active session with the login UI; the callback follows its state. After the activity
	 * was re-created (savedInstanceState), the active session goes on with the new callback.
	 */
	public Session createSession(Activity activity, Bundle savedInstanceState, Session.StatusCallback callback) {
		Session session = Session.getActiveSession();
		if (savedInstanceState != null && session != null) {
			session.addCallback(callback);
			return session;
		}
		return Session.openActiveSession(activity, true, callback);
	}

	/**
	 * Asks the signed-in user's information ("me") of the active session.
	 */
	public void requestMeInformation(Request.GraphUserCallback callback) {
		Request.newMeRequest(Session.getActiveSession(), callback).executeAsync();
	}
}
