package com.belberio.sdk.libappli.social.google;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belberio.sdk.libappli.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Activity used to log the user in Google+. The token corresponding to the user, his Google+ id as well as his accountName are sent in the intent associated with {@link GoogleConstants#AUTH_SUCCESS}.
 * In case of any authentification error (network failure, service disconnection, user cancel, ...) the activity is finished with {@link GoogleConstants#AUTH_FAILURE}.
 * This is not meant to be overridden in the AndroidManifest to keep the code somehow consistent.
 * 
 *
 */
public class GoogleLoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private GooglePlusWrapper connectionWrapper = null;	// Wrapper around the Google+ connection APIs
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_google_plus_connection);
		
		connectionWrapper = GooglePlusWrapper.getInstance();
		// The wrapper is a process-wide singleton, so the client is built only on first use or
		// after logout has cleared it.
		if(!connectionWrapper.isInitialized()) {
			connectionWrapper.initialize(this);
		}
		
		// This replaces callbacks left by an earlier instance of this activity, so only the
		// current one is notified.
		connectionWrapper.registerCallbacks(this, this);
		
		// The result arrives in onConnected or onConnectionFailed.
		connectionWrapper.connect();
	}
	
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final String DIALOG_ERROR = "dialog_error";
	/**
	 * Blocks a second resolution or error dialog while one is already showing.
	 */
	private boolean resolvingError = false;						// Whether an error resolution is in progress or not
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			// Whatever the outcome, another failure may start a new resolution after this point.
			resolvingError = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				if (!connectionWrapper.isConnecting() && !connectionWrapper.isConnected()) {
					connectionWrapper.connect();
				}
			} else {									// User has cancelled the resolution
				// A cancelled resolution is reported as cause 0, which maps to
				// ERROR_USER_EXCEPTION under AUTH_FAILURE.
				onConnectionSuspended(0);
			}
		}
	}
	
	/**
	 * Fetches the user's information
	 */
	public void getUserInfo() {
		// GoogleAuthUtil.getToken blocks on the network and throws if it is called on the main
		// thread, so the lookups run on a worker thread.
		Thread task = new Thread() {
			
			@Override
			public void run() {
				
				Person currentPerson = connectionWrapper.getCurrentPerson();
				String accountName = connectionWrapper.getAccountName();
				String accessToken = connectionWrapper.getToken(GoogleLoginActivity.this);
				
				String id = null;
				// The id stays null when the signed-in account's profile cannot be read. The
				// result is still AUTH_SUCCESS.
				if(currentPerson != null) {
					id = currentPerson.getId();
				}
				
				// This runs on the worker thread, so setResult and finish are called from it.
				onUserInfoRetrieved(id, accountName, accessToken);
			}
		};
		
		task.start();
	}
	
	/**
	 * Called when the user's information have been successfully retrieved
	 * @param id the user's id
	 * @param accountName the user's accountName
	 * @param accessToken the user's access token to connect to Google services (Google+ API, ...)
	 */
	public void onUserInfoRetrieved(String id, String accountName, String accessToken) {
		Intent intentResult = new Intent();
		
		intentResult.putExtra(GoogleConstants.KEY_ID, id);
		intentResult.putExtra(GoogleConstants.KEY_ACCOUNT_NAME, accountName);
		intentResult.putExtra(GoogleConstants.KEY_TOKEN, accessToken);
		
		setResult(GoogleConstants.AUTH_SUCCESS, intentResult);
		finish();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		getUserInfo();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Intent intentResult = new Intent();
		intentResult.putExtra(GoogleConstants.KEY_ERROR_CAUSE, GoogleConstants.toCustomError(cause));
		
		setResult(GoogleConstants.AUTH_FAILURE, intentResult);
		finish();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures reported while a resolution is pending are dropped.
		if (!resolvingError) {
			resolvingError = true;
			
			if (result.hasResolution()) {
				try {
					// The resolution's result comes back to onActivityResult under
					// REQUEST_RESOLVE_ERROR.
					result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					// Try to connect again
					resolvingError = false;
					connectionWrapper.connect();
					e.printStackTrace();
				}
			} else {
				// With no resolution available, Play Services shows its own error dialog.
				// Dismissing it ends the login.
				showErrorDialog(result.getErrorCode());
			}
		}
	}
	
	/* Creates a dialog for an error message */
	private void showErrorDialog(int errorCode) {
		// Create a fragment for the error dialog
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		// Pass the error that should be displayed
		Bundle args = new Bundle();
		args.putInt(DIALOG_ERROR, errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), "errordialog");
	}

	/* Called from ErrorDialogFragment when the dialog is dismissed. */
	public void onDialogDismissed() {
		resolvingError = false;
		// RESULT_CANCELED equals AUTH_FAILURE (0), but no KEY_ERROR_CAUSE extra is sent on this
		// path.
		setResult(RESULT_CANCELED);
		finish();
	}

	/* A fragment to display an error dialog */
	public static class ErrorDialogFragment extends DialogFragment {
		
		/** Class constructor. Must be empty. */
		public ErrorDialogFragment() { }
	
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Get the error code and retrieve the appropriate dialog
			int errorCode = this.getArguments().getInt(DIALOG_ERROR);
			// Using REQUEST_RESOLVE_ERROR routes any action taken from this dialog back to
			// onActivityResult.
			return GooglePlayServicesUtil.getErrorDialog(errorCode,
					this.getActivity(), REQUEST_RESOLVE_ERROR);
		}
	
		@Override
		public void onDismiss(DialogInterface dialog) {
			((GoogleLoginActivity) getActivity()).onDialogDismissed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled like a cancelled resolution, giving AUTH_FAILURE with
			// ERROR_USER_EXCEPTION.
			onConnectionSuspended(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
	    return result;
	}
}
