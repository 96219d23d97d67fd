/*
 * Lets a user ask a Facebook friend for points or give points to one, showing a not-connected or a
 * connected layout depending on whether the active Facebook session is open. Each button starts
 * FacebookConnectAndShareActivity for a result under its own request code. When an ask or give
 * comes back with RESULT_OK, onActivityResult opens a Facebook requests dialog whose data carries
 * the action. That dialog's completion listener then reports through requestDialogCallbacks,
 * reading the action from the static action field set just before the dialog opened. An intent
 * extra can also start an ask or give by itself on resume.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftAction;
import com.belberio.sdk.libappli.tutorial.TutorialManager;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * Activity displayed when a user want to ask or give points to a facebook friend.
 */
public class FacebookAskOrGiveActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityManagedByApplicationState {

    //------------------------------------------------------------------------
    // VARIABLES
    //------------------------------------------------------------------------
    private final int REQUEST_CODE_FACEBOOK_CONNECT = 1583;
    /**
     * Ask and give both start the same connect activity, so only these codes let onActivityResult
     * decide whether to open the dialog with "ask" or "gift".
     */
    private final int REQUEST_CODE_POINTS_ASKED_FACEBOOK = 6845;
    private final int REQUEST_CODE_POINTS_GIVE_FACEBOOK = 5389;

    private Button connectToFacebook;
    private Button askPoints;
    private Button givePoints;
    private LinearLayout help;
    private LinearLayout notConnectedLayout;
    private LinearLayout connectedLayout;

    /**
     * Top and bottom panes of whichever container is visible. updateLayouts points them at the
     * right views after each connection check, and onConfigurationChanged resizes them, so they
     * must be set before any orientation is applied.
     */
    private FrameLayout topLayout;
    private LinearLayout bottomLayout;

    /**
     * Receives the outcome of the requests dialog; the implementation built in onCreate reacts
     * only to success.
     */
    private IRequestDialogCallbacks requestDialogCallbacks;

    /**
     * Static so the dialog listener can read the action the dialog was opened for;
     * sendRequestDialog writes it just before showing the dialog, and each later call overwrites
     * it.
     */
    public static String action;

    //------------------------------------------------------------------------
    // CLASS METHODS
    //------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_facebook_gift);

        this.notConnectedLayout = (LinearLayout) findViewById(R.id.facebook_gift_notConnected);
        this.connectedLayout = (LinearLayout) findViewById(R.id.facebook_gift_connected);

        this.connectToFacebook = (Button) findViewById(R.id.facebook_gift_connect_button);
        this.askPoints = (Button) findViewById(R.id.facebook_gift_ask_points);
        this.givePoints = (Button) findViewById(R.id.facebook_gift_give_points);
        this.help = (LinearLayout) findViewById(R.id.facebook_gift_help);

        // Picks the visible container and fetches its panes, then applies the current orientation
        // to them.
        this.updateLayouts();

        // set onClickListener for the buttons
        this.connectToFacebook.setOnClickListener(this);
        this.askPoints.setOnClickListener(this);
        this.givePoints.setOnClickListener(this);
        this.help.setOnClickListener(this);

        // set the toolbar (action bar + back)
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.requestDialogCallbacks = new IRequestDialogCallbacks() {

            @Override
            public void onSuccess(final String action) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FacebookAskOrGiveActivity.this);

                // The action argument is the static field read at completion time. "ask" gets the
                // asked-for messages, and any other value, which here can only be "gift", gets the
                // congratulation messages.
                if ("ask".equals(action)) {
                    builder.setTitle(R.string.facebook_gift_message_sent_asked);
                    builder.setMessage(R.string.facebook_gift_message_sent_detail_asked);
                } else {
                    builder.setTitle(R.string.congratulation);
                    builder.setMessage(R.string.facebook_gift_message_sent_detail_gift);
                }
                // The OK button only closes the alert.
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

            // Error, cancel and network error are all ignored by this implementation.
            @Override
            public void onError() {
                // nothing
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onNetworkError() {
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports each start and stop of this activity to the shared ApplicationState.
        ApplicationState.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationState.getInstance().onStop(this);
    }

    // When an item of the toolbar is selected (here only the back arrow), we finish the activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration ConfigurationNew) {
        // Portrait stacks the panes: each gets height 0 and weight 1, so they split the height
        // equally. Landscape gives each width 0 and weight 1, so they sit side by side at half
        // width each. Only the visible container changes orientation, and any other orientation
        // value leaves the layouts untouched.
        switch (ConfigurationNew.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (this.isConnectedToFacebook()) {
                    this.connectedLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    this.notConnectedLayout.setOrientation(LinearLayout.VERTICAL);
                }
                this.topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (this.isConnectedToFacebook()) {
                    this.connectedLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    this.notConnectedLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                this.topLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                break;
        }
        super.onConfigurationChanged(ConfigurationNew);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Replaces the stored intent so onResume reads the give_or_ask_source extra of the new
        // intent rather than the one the activity was first started with.
        setIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onResume() {
        // Reapplies the current orientation to the panes each time the activity comes to the
        // front.
        this.onConfigurationChanged(this.getResources().getConfiguration());

        // -1 means no automatic action was requested.
        int giveOrAskSource = this.getIntent().getIntExtra("give_or_ask_source", -1);

        if (giveOrAskSource != -1) {
            Intent currentIntent = this.getIntent();

            // Removing the extra makes the automatic action run once. Without this, every later
            // resume, such as returning from the connect activity, would start the flow again.
            currentIntent.removeExtra("give_or_ask_source");
            this.setIntent(currentIntent);

            // Both give sources start the give flow, the already-earned source starts the ask
            // flow, and any other value does nothing. Example: a FACEBOOK_ASKED_GIVE_POINTS source
            // calls givePoints, which ends in a "gift" requests dialog.
            EnumSocialGiftAction enumSocialGiftAction = EnumSocialGiftAction.fromInteger(giveOrAskSource);
            switch (enumSocialGiftAction) {
                case FACEBOOK_POINTS_EARNED_GIVE_POINTS:
                case FACEBOOK_ASKED_GIVE_POINTS:
                    this.givePoints();
                    break;
                case FACEBOOK_ALREADY_EARNED_ASK_POINTS:
                    this.askPoints();
                    break;
                default:
                    break;
            }
        }

        super.onResume();
    }

    private void updateLayouts() {
        // INVISIBLE rather than GONE, so the hidden container still takes up its space in the
        // layout.
        if (this.isConnectedToFacebook()) {
            this.notConnectedLayout.setVisibility(View.INVISIBLE);
            this.connectedLayout.setVisibility(View.VISIBLE);
            this.topLayout = (FrameLayout) this.findViewById(R.id.facebook_gift_connected_top_layout);
            this.bottomLayout = (LinearLayout) this.findViewById(R.id.facebook_gift_connected_bottom_layout);
        } else {
            this.notConnectedLayout.setVisibility(View.VISIBLE);
            this.connectedLayout.setVisibility(View.INVISIBLE);
            this.topLayout = (FrameLayout) this.findViewById(R.id.facebook_gift_not_connected_top_layout);
            this.bottomLayout = (LinearLayout) this.findViewById(R.id.facebook_gift_not_connected_bottom_layout);

        }

        // Needed because the panes may just have changed; otherwise the newly shown panes would
        // keep their previous layout params until the next resume or configuration change.
        this.onConfigurationChanged(this.getResources().getConfiguration());
    }

    @Override
    /**
     * Called when a button is pressed by the user.
     *
     * @param view clicked UI item
     */
    public void onClick(View view) {
        // Matches by identity against the four views fetched in onCreate; a click from any other
        // view does nothing.
        if (view == this.connectToFacebook) {
            this.connectToFacebook();
        } else if (view == this.askPoints) {
            this.askPoints();
        } else if (view == this.givePoints) {
            this.givePoints();
        } else if (view == this.help) {
            this.startHelp();
        }
    }


    /**
     * The silent extra makes the connect activity finish as soon as a session is open instead of
     * showing its success dialog. A RESULT_OK return then leads onActivityResult to open the "ask"
     * requests dialog.
     */
    private void askPoints() {
        Intent facebookActivityIntent = new Intent(this, FacebookConnectAndShareActivity.class);
        facebookActivityIntent.putExtra("silent", true);
        startActivityForResult(facebookActivityIntent, REQUEST_CODE_POINTS_ASKED_FACEBOOK);
    }

    /**
     * Same as askPoints except for the request code, which makes the result open a "gift" dialog.
     */
    private void givePoints() {
        Intent facebookActivityIntent = new Intent(this, FacebookConnectAndShareActivity.class);
        facebookActivityIntent.putExtra("silent", true);
        startActivityForResult(facebookActivityIntent, REQUEST_CODE_POINTS_GIVE_FACEBOOK);
    }

    private void startHelp() {
        // Reads the tutorial id from the app configuration stored under this key; the cast assumes
        // that entry implements IAppConfig.
        IAppConfig configLibappli = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        int tutorialId = configLibappli.getTutorialIdPoints();
        TutorialManager.getInstance().displayTutorial(this, tutorialId);
    }

    /**
     * Start the Facebook Activity to Facebook connection
     */
    private void connectToFacebook() {
        Intent facebookActivityIntent = new Intent(this, FacebookConnectAndShareActivity.class);
        // No silent extra here, so once connected the other activity shows its success dialog
        // before finishing.
        facebookActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(facebookActivityIntent, REQUEST_CODE_FACEBOOK_CONNECT);
    }

    private boolean isConnectedToFacebook() {
        // Counts as connected only when a session exists and is opened; a closed or never-created
        // session counts as not connected.
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The connect activity sets RESULT_CANCELED on each resume and switches to RESULT_OK only
        // once a session is open, so backing out of the login ends here with the toast.
        if (requestCode == REQUEST_CODE_FACEBOOK_CONNECT) { //after connect to facebook
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Failed to connect to Facebook", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_POINTS_GIVE_FACEBOOK) { //after give
            if (resultCode == Activity.RESULT_OK) {
                this.sendRequestDialog("gift");
            } else {
                // onError does nothing in the callbacks built in onCreate, so a failed ask or give
                // ends without a message.
                this.requestDialogCallbacks.onError();
            }
        } else if (requestCode == REQUEST_CODE_POINTS_ASKED_FACEBOOK) { //after ask
            if (resultCode == Activity.RESULT_OK) {
                this.sendRequestDialog("ask");
            } else {
                this.requestDialogCallbacks.onError();
            }
        }
        // Runs after every result, since the connect activity may have opened a session and the
        // connected layout must then replace the login one.
        this.updateLayouts();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendRequestDialog(String action) {
        Bundle params = new Bundle();

        params.putString("message", "Equalizer+ Facebook Action");
        // onRequestReceive in FacebookConnectAndShareActivity parses this JSON from a request's
        // data field and reads its action key; for action "gift" the string is {"action":"gift"}.
        params.putString("data", "{\"action\":\"" + action + "\"}");
        FacebookAskOrGiveActivity.action = action;
        // Uses the active session; the connect activity returned RESULT_OK only once that session
        // was open.
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params))
                .setOnCompleteListener(new MyFacebookRequestCompleteListener())
                .build();
        requestsDialog.show();
    }

    private class MyFacebookRequestCompleteListener implements WebDialog.OnCompleteListener {

        @Override
        public void onComplete(Bundle values,
                               FacebookException error) {
            // A FacebookOperationCanceledException is reported as a cancel and any other error as
            // a network error; the current callbacks ignore both, so the stack trace is the only
            // trace.
            if (error != null) {
                if (error instanceof FacebookOperationCanceledException) {
                    FacebookAskOrGiveActivity.this.requestDialogCallbacks.onCanceled();
                } else {
                    FacebookAskOrGiveActivity.this.requestDialogCallbacks.onNetworkError();
                }
                error.printStackTrace();
            } else {
                final String requestId = values.getString("request");


                // Success is reported only when the dialog returns a request id, and it passes the
                // static action; a completion without an id is reported as a cancel.
                if (requestId != null) {
                    FacebookAskOrGiveActivity.this.requestDialogCallbacks.onSuccess(action);
                } else {
                    FacebookAskOrGiveActivity.this.requestDialogCallbacks.onCanceled();
                }
            }
        }

    }
}
