/*
 * Opens or checks a Facebook session and returns the outcome to its caller as an activity result,
 * which is reset to RESULT_CANCELED on each resume. Without a request_id extra, it returns
 * RESULT_OK once the session is open. It then finishes at once when the silent extra is present,
 * or after a success dialog otherwise. With a request_id, it fetches that Facebook request,
 * returns its sender and its ask or gift action, and deletes the request, finishing when the
 * delete completes. The login itself happens in the UserSettingsFragment, whose status callback
 * and forwarded activity results lead into the same onConnected path.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.UserSettingsFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity to make link to a facebook account.
 */
public class FacebookConnectAndShareActivity extends FragmentActivity implements ActivityManagedByApplicationState {

    //------------------------------------------------------------------------
    // VARIABLES
    //------------------------------------------------------------------------
    private String requestId;
    /**
     * When true, a plain successful connection finishes at once with RESULT_OK instead of showing
     * the success dialog.
     */
    private boolean silentConnection = false;

    /**
     * Fetched from the layout again on each resume; it hosts the Facebook login.
     */
    private UserSettingsFragment userSettingsFragment;

    /**
     * Both error paths delete the request stored in requestId, and the delete's completion
     * callback finishes the activity.
     */
    private IFacebookErrorCallbacks facebookErrorCallbacks = new IFacebookErrorCallbacks() {
        @Override
        public void onJsonException(Exception e) {
            e.printStackTrace();
            deleteRequest(requestId);
        }

        @Override
        public void onError() {
            deleteRequest(requestId);
        }
    };

    //------------------------------------------------------------------------
    // CLASS METHODS
    //------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView below; Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.facebook_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationState.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationState.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        setIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onResume() {
        // Only presence is checked, so any value of the extra, even false, makes the connection
        // silent.
        if (this.getIntent().hasExtra("silent")) {
            this.silentConnection = true;
        }

        // Sets RESULT_CANCELED first, so leaving at any point before success returns a cancel; the
        // success paths later overwrite it with RESULT_OK.
        this.setNegativeReturnIntent();

        this.checkIfHasToGetRequest();

        FragmentManager fm = this.getSupportFragmentManager();
        // Must be fetched before checkIfUserIsConnected, which hands it the status callback when
        // no session is open.
        this.userSettingsFragment = (UserSettingsFragment) fm.findFragmentById(R.id.login_fragment);

        // Check for changes to the user's session
        this.checkIfUserIsConnected();


        super.onResume();
    }

    /**
     * Checks if the intent contains a request Id.
     */
    private void checkIfHasToGetRequest() {
        Intent intent = this.getIntent();
        // A missing or null value keeps any id already stored, so a new intent without one does
        // not clear an id from an earlier intent.
        if (intent.hasExtra("request_id")) {
            String id = intent.getStringExtra("request_id");
            if (id != null) {
                this.requestId = id;
            }
        }
    }

    private void checkIfUserIsConnected() {
        // With a session already open, this goes straight to onConnected; otherwise it waits for
        // the fragment's login to report an opened state.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            this.onConnected(this.requestId);
        } else {
            this.setSessionStatusCallback(this.userSettingsFragment);
        }
    }

    /**
     * Set the callback when the user connect himself to facebook.
     *
     * @param frag frag corresponding to the fragment where we want to logged
     */
    private void setSessionStatusCallback(UserSettingsFragment frag) {
        frag.setSessionStatusCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Only opened states continue; every other state is just logged.
                if (state.isOpened()) {
                    onConnected(requestId);
                }
                Log.d("LoginUsingLoginFragmentActivity", String.format("New session state: %s", state.toString()));
            }
        });
    }

    private void onConnected(String requestId) {
        // With a request id, connecting leads to fetching that request; without one, the
        // connection itself is the success.
        if (requestId != null) {
            this.onRequestReceive(requestId);
        } else {
            this.setPositiveReturnIntent();
            if (this.silentConnection) {
                this.finish();
            } else {
                this.showDialogIsConnected();
            }
        }
    }

    private void showDialogIsConnected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.congratulation);
        builder.setMessage(R.string.facebook_gift_connected_to_facebook_success_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FacebookConnectAndShareActivity.this.finish();
                    }
                }
        );

        // Any key, including back, dismisses the dialog and finishes the activity; returning true
        // consumes the key.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                FacebookConnectAndShareActivity.this.finish();
                return true;
            }
        });

        AlertDialog dialog = builder.create();

        // set the dialog window gravity
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Anchors the dialog to the top with a vertical margin of 0.6, a fraction of the container
        // height, which pushes it about 60 percent of the way down.
        wmlp.gravity = Gravity.TOP;
        wmlp.verticalMargin = 0.6f;

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the login fragment so the Facebook login it started can complete.
        this.userSettingsFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when getting a request from facebook.
     *
     * @param requestId the request id
     */
    private void onRequestReceive(String requestId) {
        // Reset to a cancel before the fetch, so an unrecognised action still returns
        // RESULT_CANCELED when finish runs.
        this.setNegativeReturnIntent();

        // create an async request to get the facebook request
        Request request = new Request(Session.getActiveSession(), requestId, null, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        // A missing graph object is returned as a cancel that carries
                        // already_earned_points.
                        GraphObject graphObject = response.getGraphObject();

                        // if valid request
                        if (graphObject != null) {
                            try {
                                // get the data field and extract the action
                                String dataJson = (String) graphObject.getProperty("data");
                                String action = new JSONObject(dataJson).getString("action");

                                if ("gift".equals(action)) {
                                    JSONObject fromJson = (JSONObject) graphObject.getProperty("from");
                                    String sender = fromJson.getString("name");
                                    String senderId = fromJson.getString("id");

                                    setPositiveReturnIntentWithExtras(sender, senderId, action);

                                    deleteRequest(requestId);
                                    return; // don't finish the activity, it will be closed when deleting the request
                                } else if ("ask".equals(action)) {
                                    JSONObject fromJson = (JSONObject) graphObject.getProperty("from");
                                    String sender = fromJson.getString("name");
                                    String senderId = fromJson.getString("id");

                                    setPositiveReturnIntentWithExtras(sender, senderId, action);

                                    deleteRequest(requestId);
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Both catches reach deleteRequest through facebookErrorCallbacks
                                // and then also fall through to finish below.
                                facebookErrorCallbacks.onJsonException(e);
                            } catch (Exception e) {
                                e.printStackTrace();
                                facebookErrorCallbacks.onError();
                            }
                        } else {
                            setNegativeReturnIntentAlreadyEarnedPoints();
                        }

                        // Reached when the graph object is missing, when the action is neither
                        // gift nor ask, or after an exception; the gift and ask paths return
                        // earlier and finish from the delete callback.
                        finish();
                    }
                });

        // run the async request
        Request.executeBatchAsync(request);
    }

    /**
     * Delete a request from a facebook account.
     *
     * @param inRequestId requestId to delete
     */
    private void deleteRequest(String inRequestId) {
        Request requestDelete = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        // Finishes whether or not the delete succeeded; the caller receives the
                        // result set earlier.
                        FacebookConnectAndShareActivity.this.finish();
                    }
                });
        Request.executeBatchAsync(requestDelete);
    }
    
    /*
     * Utils
     */

    private void setNegativeReturnIntent() {
        Intent returnIntent = new Intent();
        FacebookConnectAndShareActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
    }

    private void setNegativeReturnIntentAlreadyEarnedPoints() {
        Intent returnIntent = new Intent();
        // Still RESULT_CANCELED, so FacebookAskOrGiveActivity treats it like any other failure;
        // the extra only marks the case for callers that read it.
        returnIntent.putExtra("already_earned_points", true);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FacebookConnectAndShareActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
    }

    private void setPositiveReturnIntent() {
        Intent returnIntent = new Intent();
        FacebookConnectAndShareActivity.this.setResult(Activity.RESULT_OK, returnIntent);
    }

    private void setPositiveReturnIntentWithExtras(String sender, String senderId, String action) {
        Intent returnIntent = new Intent();
        // The caller gets the sender's name and id from the request's from field and the action
        // from its data field.
        returnIntent.putExtra("sender", sender);
        returnIntent.putExtra("sender_id", senderId);
        returnIntent.putExtra("action", action);

        FacebookConnectAndShareActivity.this.setResult(Activity.RESULT_OK, returnIntent);
    }
}
