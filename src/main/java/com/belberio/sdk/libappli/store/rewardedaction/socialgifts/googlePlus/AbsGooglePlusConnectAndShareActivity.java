/*
 * Signs a PlusClient in to Google Play services behind a progress dialog, then either shows a
 * success dialog or, when launched with a "silent" extra, carries straight on. On connection it
 * stores the connected flag through GooglePlusTools, sets RESULT_OK and fetches an OAuth2 token on
 * a worker thread, handing it to the subclass on the UI thread through
 * getDjitTokenFromGoogleToken. If an "action" extra is set, share() builds a PlusShare intent
 * whose deep-link id and call-to-action depend on that action, and starts it for result. The share
 * outcome becomes this activity's result and ends it. onResume resets the result to
 * RESULT_CANCELED and reads both extras.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.auth.DjitAuthGoogleListener;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

public abstract class AbsGooglePlusConnectAndShareActivity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		DjitAuthGoogleListener, ActivityManagedByApplicationState {

	private static final String TAG = "GooglePlusActivity";

	// request code

	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * This code and the next one share one branch with it in onActivityResult, which ends the
	 * activity with the share outcome; AUTH_CODE_REQUEST_CODE instead retries the token request.
	 */
	private static final int REQUEST_CODE_SHARE = 4358;
	private static final int REQUEST_CODE_ASK_POINTS = 9398;
	private static final int REQUEST_CODE_GIVE_POINTS = 1385;
	private static final int AUTH_CODE_REQUEST_CODE = 1297;

	/**
	 * Joined as base + social + action, so for example action "gift" ends in "social/gift";
	 * share() uses that as both the call-to-action URL and the content URL for ask and gift.
	 */
	public static final String GOOGLE_PLUS_SOCIAL = "social/";

	public static final String GOOGLE_PLUS_SHARE_BASE_URL = "http://app-share.example/";

	private ProgressDialog mConnectionProgressDialog;
	private PlusClient mPlusClient;

	/**
	 * Set from the "silent" extra in onResume; when true, doWhenConnected skips the success
	 * dialog.
	 */
	private boolean silentConnection = false;
	/**
	 * Holds the "action" extra; share() accepts only "ask", "gift" or "post" and cancels on any
	 * other non-null value.
	 */
	private String action = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The activity is both the connection and the failure listener; these scopes match the
		// ones getGoogleToken asks the token for.
		mPlusClient = new PlusClient.Builder(this, this, this).setScopes(
				"https://www.googleapis.com/auth/plus.login", "openid", "email")
				.build();

		// Progress dialog shown while signing in.
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in...");
		// onConnectionFailed only starts a resolution while this dialog is showing, so dismissing
		// it stops further automatic resolution attempts.
		mConnectionProgressDialog.show();

		setContentView(R.layout.activity_google_plus);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		// Replacing the intent lets onResume read the extras of the latest launch, which arrives
		// here when the caller uses single-top.
		setIntent(newIntent);
		super.onNewIntent(newIntent);
	}

	@Override
	protected void onResume() {
		// The result defaults to cancelled on every resume; only a connection or a successful
		// share sets RESULT_OK afterwards.
		setNegativeReturnIntent();

		if (getIntent().hasExtra("silent")) {
			silentConnection = true;
		}
		if (getIntent().hasExtra("action")) {
			action = getIntent().getStringExtra("action");
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects only when needed; the outcome arrives later through onConnected or
		// onConnectionFailed.
		if (!mPlusClient.isConnected()) {
			mPlusClient.connect();
		}

		ApplicationState.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ApplicationState.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		mPlusClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Any failure clears the stored flag, so the ask-or-give screen falls back to its
		// not-connected layout.
		GooglePlusTools.setConnectedToGooglePlus(false, this);

		if (mConnectionProgressDialog.isShowing()) {
			if (result.hasResolution()) {
				try {

					// Start an Activity that tries to resolve the error. The
					// result will be presented on the onActivityResult method.
					result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					mPlusClient.connect();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Log.i(TAG, "onActivityResult : " + requestCode
				+ String.valueOf(responseCode));
		if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
			if (responseCode == RESULT_OK) {
				// The error was resolved, connect again.
				if (!mPlusClient.isConnected())
					mPlusClient.connect();
			} else {
				// If the error resolution was not successful or the user
				// canceled, close the activity.
				Log.e(TAG, "Fail to connect to Google+");
				mConnectionProgressDialog.dismiss();
				finish();
			}
		}
		// All three share codes end the activity with the share screen's result code; the progress
		// dialog is dismissed in case it is still up.
		if (requestCode == REQUEST_CODE_GIVE_POINTS
				|| requestCode == REQUEST_CODE_ASK_POINTS
				|| requestCode == REQUEST_CODE_SHARE) {
			if (responseCode == RESULT_OK) {
				Log.i(TAG, "RESULT_OK");
				setPositiveReturnIntent();
			} else {
				Log.i(TAG, "RESULT_KO");
				setNegativeReturnIntent();
			}

			mConnectionProgressDialog.dismiss();
			finish();
		}

		// Returning from the consent screen started on UserRecoverableAuthException retries the
		// token fetch, whatever the response code.
		if (requestCode == AUTH_CODE_REQUEST_CODE) {
			getGoogleToken();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		doWhenConnected();
	}

	/**
	 * GoogleAuthUtil.getToken blocks on the network, so it runs on a new thread, using the account
	 * the PlusClient signed in with. A token is posted back to the UI thread for the subclass. A
	 * recoverable auth error launches its consent intent, whose result comes back here through
	 * AUTH_CODE_REQUEST_CODE.
	 */
	private void getGoogleToken() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getToken takes scopes in this form: "oauth2:" followed by space-separated
				// scopes.
				String scopes = "oauth2:https://www.googleapis.com/auth/plus.login email openid";
				final String googleToken;
				try {
					googleToken = GoogleAuthUtil.getToken(
							AbsGooglePlusConnectAndShareActivity.this, mPlusClient.getAccountName(), scopes,
							new Bundle());

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i(TAG, "googleToken received");

							getDjitTokenFromGoogleToken(googleToken);
						}
					});
				} catch (IOException transientEx) {
					// Network or server error
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(AbsGooglePlusConnectAndShareActivity.this, "Network error",
									Toast.LENGTH_LONG).show();
						}
					});

					// A network failure cancels the result and closes the activity, after the
					// toast is queued.
					setNegativeReturnIntent();

					finish();
				} catch (UserRecoverableAuthException e) {
					// Let the user resolve the problem, the token is requested
					// again on return.
					e.printStackTrace();
					startActivityForResult(
							e.getIntent(), AUTH_CODE_REQUEST_CODE);
				} catch (GoogleAuthException authEx) {
					// Other auth errors are only logged; the activity stays on its current step.
					authEx.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}).start();
	}

	/**
	 * First the flag is stored, then the result is set to OK, the background token fetch starts
	 * and the progress dialog is dropped. In silent mode it goes straight to share() when an
	 * action is set, or else finishes with RESULT_OK. Otherwise the success dialog decides what
	 * follows.
	 */
	private void doWhenConnected() {
		GooglePlusTools.setConnectedToGooglePlus(true, this);
		setPositiveReturnIntent();
		getGoogleToken();

		mConnectionProgressDialog.dismiss();

		if (silentConnection) {
			if (action != null) {
				share();
			} else {
				mConnectionProgressDialog.dismiss();
				finish();
			}
		} else {
			showDialogIsConnected();
		}
	}

	/**
	 * The OK button and any key press take the same branch: share() when an action is set, else
	 * finish with the RESULT_OK set in doWhenConnected.
	 */
	private void showDialogIsConnected() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.congratulation);

		// "post" gets the shorter success message; ask, gift and no action get the longer one.
		if ("post".equals(action)) {
			builder.setMessage(R.string.google_plus_gift_connected_to_google_plus_success_message_simple);
		} else {
			builder.setMessage(
					R.string.google_plus_gift_connected_to_google_plus_success_message);
		}

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (action != null) {
					share();
				} else {
					finish();
				}
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dialog.dismiss();

				if (action != null) {
					share();
				} else {
					finish();
				}

				// Returning true consumes the key, so the dialog's default key handling does not
				// run as well.
				return true;
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Needs the connected client's current person; if it is null the result is cancelled and the
	 * activity closes. The deep-link id is action/sender/senderUID with spaces turned into
	 * underscores. For example "gift", "Ann Lee" and "123" give "gift/Ann_Lee/123". The outcome
	 * returns under the request code that matches the action.
	 */
	private void share() {
		Log.i(TAG, "share");
		PlusShare.Builder builder = new PlusShare.Builder(this, mPlusClient);

		Person user = mPlusClient.getCurrentPerson();

		if (user != null) {
			if (!"ask".equals(this.action) && !"gift".equals(this.action) && !"post".equals(this.action)) {
				setNegativeReturnIntent();
				mConnectionProgressDialog.dismiss();
				finish();
				return;
			}

			String sender = user.getName().getGivenName() + " "
					+ user.getName().getFamilyName();
			String senderUID = user.getId();
			String content;

			if ("ask".equals(this.action)) {
				content = getString(R.string.google_plus_gift_message_ask);
			} else if ("gift".equals(this.action)) {
				content = getString(R.string.google_plus_gift_message_gift);
			} else {
				content = getString(R.string.google_plus_gift_message_share);
			}

			// The "|sender|" placeholder is filled before spaces become underscores, so the shared
			// text keeps the plain name.
			content = content.replace("|sender|", sender);

			sender = sender.replace(" ", "_");
			senderUID = senderUID.replace(" ", "_");

			String deepLinkId = action + "/" + sender + "/" + senderUID;

			// Ask and gift get their own call-to-action label and a URL with the action path;
			// "post" gets "DOWNLOAD" pointing at the bare base URL.
			if ("ask".equals(this.action)) {
				builder.addCallToAction("GIVE",
						Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL
								+ GOOGLE_PLUS_SOCIAL + this.action), deepLinkId);
				builder.setContentUrl(Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL
						+ GOOGLE_PLUS_SOCIAL + this.action));
			} else if ("gift".equals(this.action)) {
				builder.addCallToAction("ACCEPT_GIFT",
						Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL
								+ GOOGLE_PLUS_SOCIAL + this.action), deepLinkId);
				builder.setContentUrl(Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL
						+ GOOGLE_PLUS_SOCIAL + this.action));
			} else {
				builder.addCallToAction("DOWNLOAD",
						Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL), deepLinkId);
				builder.setContentUrl(Uri.parse(GOOGLE_PLUS_SHARE_BASE_URL));
			}

			// The deep-link id is also attached to the content itself, with no title, description
			// or thumbnail.
			builder.setContentDeepLinkId(deepLinkId, null, null, null);
			builder.setText(content);

			Intent shareIntent = builder.getIntent();
			if ("ask".equals(this.action)) {
				startActivityForResult(shareIntent, REQUEST_CODE_ASK_POINTS);
			} else if ("gift".equals(this.action)) {
				startActivityForResult(shareIntent, REQUEST_CODE_GIVE_POINTS);
			} else {
				startActivityForResult(shareIntent, REQUEST_CODE_SHARE);
			}
		} else {
			setNegativeReturnIntent();
			finish();
		}
	}

	/**
	 * The empty intent carries no extras; only the result code tells the caller the outcome.
	 */
	private void setPositiveReturnIntent() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
	}

	private void setNegativeReturnIntent() {
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
	}

	@Override
	public void onDisconnected() {
		Log.d(TAG, "disconnected");
	}

	@Override
	public void onTokenReceived(String token) {
		Log.i(TAG, "onTokenReceived");
		Log.i(TAG, "Token received");
	}

	/**
	 * Called on the UI thread each time getGoogleToken succeeds, including after a consent screen.
	 */
	protected abstract void getDjitTokenFromGoogleToken(String googleToken);
}
