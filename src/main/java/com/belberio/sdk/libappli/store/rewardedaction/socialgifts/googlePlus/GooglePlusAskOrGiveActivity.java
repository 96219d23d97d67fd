/*
 * Keeps a gift screen in step with the Google+ flag stored by GooglePlusTools. The connect, ask
 * and give buttons start the connect-and-share activity for result; ask and give also pass
 * "action" and "silent" extras so it shares without its success dialog. Every result refreshes the
 * layouts, and a successful ask or give shows a confirmation dialog. A "give_or_ask_source" extra
 * starts ask or give by itself once, on resume. Orientation is handled in code by re-weighting the
 * visible layout's top and bottom halves.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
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

/**
 * Screen with connect, ask, give and help buttons. It shows the connected or not-connected layout
 * according to the flag in GooglePlusTools. Every Google+ step is delegated to
 * GooglePlusConnectAndShareActivity inside this app's package.
 */
public class GooglePlusAskOrGiveActivity extends AppCompatActivity implements View.OnClickListener,
		ActivityManagedByApplicationState {
	public static final String ACTION_KEY = "action";

	/**
	 * Codes for results from the connect-and-share activity; onActivityResult refreshes the
	 * layouts after each of them.
	 */
	private static final int REQUEST_CODE_GOOGLE_PLUS_CONNECT = 8351;
	private static final int REQUEST_CODE_GOOGLE_PLUS_ASK_POINTS = 1835;
	private static final int REQUEST_CODE_GOOGLE_PLUS_GIVE_POINTS = 9815;

	private LinearLayout notConnectedLayout;
	private LinearLayout connectedLayout;

	/**
	 * These point at the top and bottom halves of whichever layout is visible. updateLayouts
	 * reassigns them, and it must run before onConfigurationChanged uses them.
	 */
	private FrameLayout topLayout;
	private LinearLayout bottomLayout;

	private Button connectToGooglePlus, askPoints, givePoints;
	private LinearLayout help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_google_plus_gift);

		// layouts
		notConnectedLayout = (LinearLayout) findViewById(R.id.googleplus_gift_notConnected);
		connectedLayout = (LinearLayout) findViewById(R.id.googleplus_gift_connected);

		// buttons
		connectToGooglePlus = (Button) findViewById(R.id.googleplus_gift_connect_button);
		askPoints = (Button) findViewById(R.id.googleplus_gift_ask_points);
		givePoints = (Button) findViewById(R.id.googleplus_gift_give_points);
		help = (LinearLayout) findViewById(R.id.googleplus_gift_help);

		// listeners
		connectToGooglePlus.setOnClickListener(this);
		askPoints.setOnClickListener(this);
		givePoints.setOnClickListener(this);
		help.setOnClickListener(this);

		// Runs before any onConfigurationChanged call, so topLayout and bottomLayout are set by
		// then.
		updateLayouts();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape places the halves side by side (width 0, weight 1 each); portrait stacks them
		// (height 0, weight 1), so each takes half the space. Only the visible layout's
		// orientation changes, and other orientation values change nothing.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				if (isConnectedToGooglePlus())
					connectedLayout.setOrientation(LinearLayout.HORIZONTAL);
				else
					notConnectedLayout.setOrientation(LinearLayout.HORIZONTAL);

				topLayout.setLayoutParams(new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.MATCH_PARENT,
						1));
				bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.MATCH_PARENT,
						1));

				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (isConnectedToGooglePlus())
					connectedLayout.setOrientation(LinearLayout.VERTICAL);
				else
					notConnectedLayout.setOrientation(LinearLayout.VERTICAL);

				topLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0,
						1));
				bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0,
						1));
				break;
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		// Keeps the latest intent so onResume sees a newly delivered give_or_ask_source extra.
		setIntent(newIntent);
		super.onNewIntent(newIntent);
	}

	@Override
	protected void onResume() {
		// Applies the orientation layout on every resume, not only when the configuration changes.
		onConfigurationChanged(getResources().getConfiguration());

		// -1 means the extra is absent. The extra is removed before acting, so a later resume does
		// not repeat the ask or give.
		int value = getIntent().getIntExtra("give_or_ask_source", -1);

		if (value != -1) {
			Intent currentIntent = getIntent();
			currentIntent.removeExtra("give_or_ask_source");
			setIntent(currentIntent);

			// Only the three cases below start a share; every other action value is ignored.
			EnumSocialGiftAction source = EnumSocialGiftAction.fromInteger(value);

			switch (source) {
				case GOOGLE_PLUS_ALREADY_EARNED_ASK_POINTS:
					askPoints();
					break;

				case GOOGLE_PLUS_ASKED_GIVE_POINTS:
				case GOOGLE_PLUS_POINTS_EARNED_GIVE_POINTS:
					givePoints();
					break;

				default:
					break;
			}
		}

		super.onResume();
	}

	/**
	 * The stored flag picks which layout is visible and which top/bottom pair gets resized. The
	 * other layout is INVISIBLE, not GONE, so it still takes space.
	 */
	private void updateLayouts() {
		if (isConnectedToGooglePlus()) {
			notConnectedLayout.setVisibility(View.INVISIBLE);
			connectedLayout.setVisibility(View.VISIBLE);
			topLayout = (FrameLayout) findViewById(R.id.googleplus_gift_connected_top_layout);
			bottomLayout = (LinearLayout) findViewById(R.id.googleplus_gift_connected_bottom_layout);
		} else {
			notConnectedLayout.setVisibility(View.VISIBLE);
			connectedLayout.setVisibility(View.INVISIBLE);

			topLayout = (FrameLayout) findViewById(R.id.googleplus_gift_not_connected_top_layout);
			bottomLayout = (LinearLayout) findViewById(R.id.googleplus_gift_not_connected_bottom_layout);
		}

		onConfigurationChanged(getResources().getConfiguration());
	}

	private boolean isConnectedToGooglePlus() {
		return GooglePlusTools.isConnectedToGooglePlus(this);
	}

	/**
	 * Stores the flag and then refreshes, so the screen matches the stored value.
	 */
	private void setConnectedToGooglePlus(boolean isConnectedToGooglePlus) {
		GooglePlusTools.setConnectedToGooglePlus(isConnectedToGooglePlus, this);
		updateLayouts();
	}

	@Override
	public void onClick(View v) {
		if (v == connectToGooglePlus) {
			connectToGooglePlus();
		}

		if (v == askPoints) {
			askPoints();
		}

		if (v == givePoints) {
			givePoints();
		}

		if (v == help) {
			startHelp();
		}
	}

	/**
	 * Launched by class name inside this app's package; FLAG_ACTIVITY_SINGLE_TOP lets an instance
	 * already on top receive the intent through onNewIntent. With no action extra, the target only
	 * connects and shows its success dialog.
	 */
	private void connectToGooglePlus() {
		Intent intent = new Intent();

		intent.setClassName(getPackageName(),
				"com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus.GooglePlusConnectAndShareActivity");

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivityForResult(intent, REQUEST_CODE_GOOGLE_PLUS_CONNECT);
	}

	private void askPoints() {
		Intent intent = new Intent();

		intent.setClassName(getPackageName(),
				"com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus.GooglePlusConnectAndShareActivity");

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With "ask" plus "silent", the target skips its success dialog and goes straight to
		// sharing once connected.
		intent.putExtra("action", "ask");
		intent.putExtra("silent", true);

		startActivityForResult(intent, REQUEST_CODE_GOOGLE_PLUS_ASK_POINTS);
	}

	private void givePoints() {
		Intent intent = new Intent();

		intent.setClassName(getPackageName(),
				"com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus.GooglePlusConnectAndShareActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same as askPoints but with "gift", so the target shares with the gift message and
		// returns under its give code.
		intent.putExtra("action", "gift");
		intent.putExtra("silent", true);

		startActivityForResult(intent, REQUEST_CODE_GOOGLE_PLUS_GIVE_POINTS);
	}

	private void startHelp() {
		// The tutorial id comes from the config registered as "libappli.IConfig", which must
		// implement IAppConfig or the cast fails.
		int tutorialIdPoints = ((IAppConfig) Config.getInstance().getConfig("libappli.IConfig"))
				.getTutorialIdPoints();
		TutorialManager.getInstance().displayTutorial(this, tutorialIdPoints);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The connect result sets the flag here too, on top of what the target activity itself
		// stored on connection or failure.
		if (requestCode == REQUEST_CODE_GOOGLE_PLUS_CONNECT) {
			if (resultCode == RESULT_OK) {
				setConnectedToGooglePlus(true);
			} else {
				setConnectedToGooglePlus(false);
				Toast.makeText(this, "Failed to connect to Google Plus", Toast.LENGTH_LONG).show();
			}
		}

		if (requestCode == REQUEST_CODE_GOOGLE_PLUS_ASK_POINTS
				|| requestCode == REQUEST_CODE_GOOGLE_PLUS_GIVE_POINTS) {
			// Only success shows a dialog, and its OK button just closes it; a cancelled ask or
			// give shows nothing.
			if (resultCode == RESULT_OK) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				if (requestCode == REQUEST_CODE_GOOGLE_PLUS_ASK_POINTS) {
					builder.setTitle(R.string.facebook_gift_message_sent_asked);
					builder.setMessage(R.string.facebook_gift_message_sent_detail_asked);
				} else {
					builder.setTitle(R.string.congratulation);
					builder.setMessage(R.string.facebook_gift_message_sent_detail_gift);
				}

				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.show();
			}
		}

		// Refreshes after every result, since the target activity may have changed the stored
		// flag.
		updateLayouts();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
