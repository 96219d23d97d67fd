package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities;

import android.graphics.Color;
import android.view.View;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftSource;

/**
 * Popup displayed when user just earned 500 points by asking a friend to install the application 
 */
public abstract class AbsFacebookEarnedActivity extends AbstractActionActivity {

	/**
	 * Every call below runs on each onResume, so visibility is set in full each time.
	 */
	@Override
	protected void setDisplay() {
			
			// Shared starting state. The ribbon is hidden here and shown again below; only the
			// later call decides.
			socialEnveloppe.setVisibility(View.INVISIBLE);
			socialLogo.setVisibility(View.VISIBLE);
			socialRibbon.setVisibility(View.INVISIBLE);
			bigPlus500Text.setTextColor(Color.WHITE);
			title.setTextColor(Color.parseColor("#3B5998"));
		
			// Show the ribbon
			socialRibbon.setVisibility(View.VISIBLE);
			// Subclasses decide what earning points means; this class only reports the source as
			// Facebook.
			onPointsEarned(EnumSocialGiftSource.FACEBOOK);
			// Reapply the orientation layout using the current configuration.
			onConfigurationChanged(getResources().getConfiguration());
	}

	@Override
	protected int getTitleStringId() {
		return R.string.facebook_gift_you_just_earned;
	}

	@Override
	protected int getDescriptionStringId() {
		return R.string.facebook_gift_you_just_earned_description;
	}
	
	@Override
	protected void setDrawables(){
		// Set the envelope
		socialEnveloppe.setBackgroundResource(R.drawable.store_rewardedaction_facebook_envelope);
		// Set the ribbon
		socialRibbon.setBackgroundResource(R.drawable.store_rewardedaction_facebook_ribbon);
		// Set the Facebook logo
		socialLogo.setImageResource(R.drawable.store_rewardedaction_facebook_icon);
		// Set the big plus logo
		bigPlusImage.setImageResource(R.drawable.store_rewardedaction_facebook_plus);
		// OK button background
		okButton.setBackgroundResource(R.drawable.store_rewardedaction_facebook_ok_button_background);
		// Background
		background.setImageResource(R.drawable.store_rewardedaction_facebook_background_03);
	}
}
