package com.belberio.sdk.libappli.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belberio.sdk.libappli.R;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;

/**
 * Activity used to log in the user on facebook. The call of this activity should be done using an Intent with {@link Activity#startActivityForResult(Intent, int)}.
 * The login process will return either {@link FacebookConstants#AUTH_SUCCESS} or {@link FacebookConstants#AUTH_FAILURE}.
 * In case of authentification success, a user's id, accountName and an access token will also be sent in the intent.
 * This is not meant to be overridden in the AndroidManifest to keep the code somehow consistent.
 * 
 *
 */
public class FacebookLoginActivity extends Activity {
	
	private Session session = null;							// Current session
	private SessionStatusCallback sessionStatusCallback = null;		// Session callback
	private FacebookWrapper facebookConnectionWrapper = null;		// Wrapper used to communicate easily with the Facebook sdk
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		//Initialization
		setContentView(R.layout.activity_facebook_connection);
		
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		
		facebookConnectionWrapper = FacebookWrapper.getInstance();
		// savedInstanceState is passed on so that a session saved in onSaveInstanceState can be
		// restored after the activity is recreated.
		sessionStatusCallback = new SessionStatusCallback();
		session = facebookConnectionWrapper.createSession(this, savedInstanceState, sessionStatusCallback);
    }
	
	@Override
    public void onStart() {
        super.onStart();
        session.addCallback(sessionStatusCallback);
    }
	
	@Override
    public void onStop() {
        super.onStop();
        session.removeCallback(sessionStatusCallback);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login UI returns its result here. Forwarding it lets the active session
        // change state and fire the status callback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState passed to createSession in onCreate.
        Session.saveSession(session, outState);
    }
	
	/**
	 * Called when the session's state changes
	 * @param session : The current session
	 * @param state : the new state of the session
	 */
	private void onSessionStateChange(Session session, SessionState state) {
        // An open session is not reported yet. The result is only set once the "me" request
        // returns the user's id and name.
        if (state.isOpened()) {
        	facebookConnectionWrapper.requestMeInformation(new MeRequestCallback());
        } else if (state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED) {
            onConnectionError();
        }
    }
	
	/**
	 * Called when user connected successfully
	 * @param userId : the id of the logged user
	 * @param accountName : the name to match the userId
	 * @param accessToken : the token
	 */
    private void onConnectionSuccess(String userId, String accountName,
			String accessToken) {
    	Intent intentResult = new Intent();
    	
    	intentResult.putExtra(FacebookConstants.KEY_ID, userId);
    	intentResult.putExtra(FacebookConstants.KEY_ACCOUNT_NAME, accountName);
    	intentResult.putExtra(FacebookConstants.KEY_TOKEN, accessToken);
    	
    	// AUTH_SUCCESS is 1, which is distinct from RESULT_CANCELED (0) and RESULT_OK (-1).
    	setResult(FacebookConstants.AUTH_SUCCESS, intentResult);
    	finish();
	}

    /**
     * Called when the connection fails
     */
	private void onConnectionError() {
		setResult(FacebookConstants.AUTH_FAILURE);
		finish();
	}
    
	// Callback after an Me Information request
	private class MeRequestCallback implements Request.GraphUserCallback {


		public void onCompleted(GraphUser user, Response response) {
			// The token comes from the session field, not from the session passed to the status
			// callback.
			if(user == null || session == null) {
				onConnectionError();
			} else {
				onConnectionSuccess(user.getId(), user.getUsername(), session.getAccessToken());
			}
		}
	}
	
	/**
	 * Callback used when the login/logout state of the current session changes
	 * 
	 *
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
        public void call(Session session, SessionState state, Exception exception) {
        	if(exception != null) {
        		exception.printStackTrace();
        	}
        	
        	// An exception is only logged. The outcome is decided by the state alone.
        	onSessionStateChange(session, state);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Back is consumed and reported as AUTH_FAILURE, so the caller always gets one of the two
		// documented codes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onConnectionError();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
	    return result;
	}
}
