/*
 * Base popup for the social gift screens, where each subclass supplies the colours, images and
 * texts. onCreate binds every view from one shared layout. onResume reads an action code and a
 * sender name from the intent: when both are present it calls the subclass hooks setDisplay,
 * setDrawables and setTexts in that order, and otherwise it shows an error toast and finishes. The
 * action and sender fields are set only there, and onClick and setTexts read them afterwards.
 * Clicks go back to the host app's reward screen, open the Facebook or Google+ ask-or-give
 * activity that matches the action, or show the points tutorial.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftAction;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftSource;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook.FacebookAskOrGiveActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus.GooglePlusAskOrGiveActivity;
import com.belberio.sdk.libappli.tutorial.TutorialManager;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;

/**
 * Class to inherit when user earn 500 coins following the sharing of the app on Facebook or G+
 */
public abstract class AbstractActionActivity extends AppCompatActivity implements OnClickListener, ActivityManagedByApplicationState{

	/**************** String Contents **********************/
	/**
	 * Key used to retrieve the EnumSocialGiftAction value
	 */
	public static final String GIFT_OR_ASK_ACTION_KEY = "give_or_ask_source";
	/**
	 * Key used to retrieve the Sender name
	 */
	public static final String SENDER_KEY = "sender";

	/**************** Attributes to get Data **********************/
	/**
	 * Giving or asking, earned or help
	 */
	EnumSocialGiftAction action;
	/**
	 * Name of the Sender of the 500 coin
	 */
	String sender;

	/**************** Layouts **********************/
	Button laterButton;
	protected Button okButton;
	LinearLayout help;

	LinearLayout mainLayout;
	FrameLayout topLayout;
	LinearLayout bottomLayout;

	/**************** Drawables **********************/
	protected ImageView background;
	TextView title;
	TextView description;

	protected ImageView socialLogo;

	protected LinearLayout socialEnveloppe;
	protected LinearLayout socialRibbon;
	protected ImageView bigPlusImage;
	protected TextView bigPlus500Text;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which all look up ids inside
		// it.
		setContentView(R.layout.activity_give_ask_points_popup);

		// Bind views to xml ids
		laterButton = (Button)findViewById(R.id.rewardedActionButtonLater);
		okButton = (Button)findViewById(R.id.rewardedActionButtonOK);
		help = (LinearLayout)findViewById(R.id.facebook_give_ask_help);

		// This activity listens for all three clickable views, and onClick tells them apart by
		// comparing references.
		laterButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		help.setOnClickListener(this);

		background = (ImageView)findViewById(R.id.facebook_give_ask_background);
		title = (TextView)findViewById(R.id.facebook_give_ask_title);
		description = (TextView)findViewById(R.id.facebook_give_ask_description);
		socialLogo = (ImageView)findViewById(R.id.facebook_give_ask_fb_icon);

		socialEnveloppe = (LinearLayout)findViewById(R.id.facebook_give_ask_fb_enveloppe);
		socialRibbon =(LinearLayout) findViewById(R.id.facebook_give_ask_ribbon);
		bigPlusImage = (ImageView)findViewById(R.id.facebook_give_ask_ribbon_plus_image);
		bigPlus500Text = (TextView)findViewById(R.id.facebook_give_ask_ribbon_points_text);

		mainLayout = (LinearLayout)findViewById(R.id.facebook_ask_give_linearlayout);
		topLayout = (FrameLayout)findViewById(R.id.facebook_ask_give_top_layout);
		bottomLayout = (LinearLayout)findViewById(R.id.facebook_ask_give_bottom_layout);
		
		// The Up arrow this enables is handled by the home case in onOptionsItemSelected, which
		// finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onStart()
	{
	    super.onStart();
	    // Reports this activity's start and stop to the ApplicationState singleton, passing the
	    // activity itself.
	    ApplicationState.getInstance().onStart(this);
	}

	@Override
	public void onStop()
	{
	    super.onStop();
	    ApplicationState.getInstance().onStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemSelected) {
		// The home item is consumed here, and any other item goes to the superclass.
		boolean eventConsumed = true;

		switch(itemSelected.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:
			eventConsumed = super.onOptionsItemSelected(itemSelected);
		}
		return eventConsumed;
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		// Manage the orientation
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:

				mainLayout.setOrientation(LinearLayout.HORIZONTAL);
				// A width of 0 with weight 1 on both halves splits the width equally, so a 1080 px
				// wide row gives each half about 540 px. The portrait case does the same with
				// height.
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
				bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
				break;
	
			case Configuration.ORIENTATION_PORTRAIT:

				mainLayout.setOrientation(LinearLayout.VERTICAL);
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				break;
		}

		// The superclass is called only after the halves have been rearranged for the new
		// orientation.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent){
		// update Intent so when called, getIntent() return the good intent
		this.setIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onBackPressed(){
		// The host app's reward screen is launched first, and then the superclass handles the back
		// press.
		startApplicationAndStartRewardActivity();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume(){
		// Applies the current orientation before the content is filled in. The subclasses'
		// setDisplay methods apply it again.
		onConfigurationChanged(getResources().getConfiguration());
		// Get the content contents
		int givingOrAndEarning = getIntent().getIntExtra(GIFT_OR_ASK_ACTION_KEY, -1);
		// -1 is the default when the action extra is missing, so any call without it ends in the
		// error path.
		if(givingOrAndEarning != -1){
			// Set the action from integer 
			this.action = EnumSocialGiftAction.fromInteger(givingOrAndEarning);

			// Get the sender
			sender = getIntent().getStringExtra(SENDER_KEY);

			// The sender is required because setTexts puts it into the description text.
			if(sender != null){
				setDisplay();
				setDrawables();
				setTexts();
			}
			else
			{
				finishActivityWithMessage();
			}
		}
		else
		{
			finishActivityWithMessage();
		}

		super.onResume();
	}

	private void finishActivityWithMessage(){
		// Missing extras: show an error and close
		Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onClick(View view) {
		// Click on the "later" button: go back to the application's reward screen
		if( view == laterButton){
			startApplicationAndStartRewardActivity();
		}
		// Click on the "OK" button
		else if (view == okButton){
			Intent intent = null;

			// The three Facebook actions lead to the Facebook ask-or-give activity, and the three
			// Google+ actions lead to the Google+ one.
			switch (action){
			case FACEBOOK_ALREADY_EARNED_ASK_POINTS:
			case FACEBOOK_ASKED_GIVE_POINTS:
			case FACEBOOK_POINTS_EARNED_GIVE_POINTS:
				intent = getCorrectGiftOrAskActivityIntent(FacebookAskOrGiveActivity.class);
				break;

			case GOOGLE_PLUS_ALREADY_EARNED_ASK_POINTS:
			case GOOGLE_PLUS_ASKED_GIVE_POINTS:
			case GOOGLE_PLUS_POINTS_EARNED_GIVE_POINTS:
				intent = getCorrectGiftOrAskActivityIntent(GooglePlusAskOrGiveActivity.class);
				break;
			}
			startActivity(intent);
		}
		// Click on the help link
		else if(view == help){
			startHelp();
		}
	}
	
	private void startHelp() {
		// The tutorial id comes from the app config registered under the key "libappli.IConfig".
		int tutorialIdPoints = ((IAppConfig)Config.getInstance().getConfig("libappli.IConfig")).getTutorialIdPoints();
		TutorialManager.getInstance().displayTutorial(this, tutorialIdPoints);
	}
	
	private void startApplicationAndStartRewardActivity(){
		// Restart the application on the reward action screen
		Intent intentToGoToShop = new Intent();
		// Adds a true boolean extra under this key, then targets a fixed activity class inside the
		// package named by the app config.
		intentToGoToShop.putExtra("com.belberio.equalizerplus.startRewardActionActivityKey", true);
		
		String packageName = ((IAppConfig)Config.getInstance().getConfig("libappli.IConfig")).getPackageName();
		intentToGoToShop.setComponent(new ComponentName(
				packageName, "com.belberio.equalizerplus.LoadingActivity"));
		startActivity(intentToGoToShop);
	}

	/**
	 * The class type is used only to build an explicit intent. With SINGLE_TOP, a target already
	 * on top of the stack gets this intent through onNewIntent and no new copy is created. The
	 * action code is sent under the same key this class reads.
	 */
	private <T extends Object> Intent getCorrectGiftOrAskActivityIntent(Class<T> cla){
		Intent intent;

		// Build the intent for the matching ask-or-give activity
		intent = new Intent(this,cla);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra(GIFT_OR_ASK_ACTION_KEY ,action.getValue());
		return intent;
	}

	protected void setTexts(){
		title.setText(getTitleStringId());

		String descriptionText = getString(getDescriptionStringId());
		// Every "|sender|" token is replaced with the sender name, so "Thanks |sender|!" with
		// sender "Alex" becomes "Thanks Alex!".
		descriptionText = descriptionText.replace("|sender|", sender);

		description.setText(descriptionText);
	}
	
	/**
	 * This class never calls onPointsEarned. The earned subclasses call it from their setDisplay
	 * with their own source, and the other subclasses leave it empty. The remaining hooks are
	 * called from onResume, in the order setDisplay, setDrawables and then setTexts.
	 */
	protected abstract void onPointsEarned(EnumSocialGiftSource source);
	protected abstract void setDisplay();
	protected abstract int getTitleStringId();
	protected abstract int getDescriptionStringId();
	
	protected abstract void setDrawables();
}
