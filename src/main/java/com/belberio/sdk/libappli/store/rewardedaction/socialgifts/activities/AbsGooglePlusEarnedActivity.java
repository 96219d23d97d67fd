package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities;

import android.graphics.Color;
import android.view.View;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftSource;

/**
 * Popup displayed when user just earned 500 points by asking a friend to install the application on Google+
 */
public abstract class AbsGooglePlusEarnedActivity extends AbstractActionActivity {

	/**
	 * Every call below runs on each onResume, so visibility is set in full each time.
	 */
	@Override
	protected void setDisplay() {

		// Shared starting state. The ribbon is hidden here and shown again below; only the later
		// call decides.
		socialEnveloppe.setVisibility(View.INVISIBLE);
		socialLogo.setVisibility(View.VISIBLE);
		socialRibbon.setVisibility(View.INVISIBLE);
		// Unlike the Facebook version, the points text shares the title's red instead of staying
		// white.
		bigPlus500Text.setTextColor(Color.parseColor("#D73D33"));
		title.setTextColor(Color.parseColor("#D73D33"));

		// Show the ribbon
		socialRibbon.setVisibility(View.VISIBLE);
		// Subclasses decide what earning points means; this class only reports the source as
		// Google+.
		onPointsEarned(EnumSocialGiftSource.GOOGLE_PLUS);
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
		socialEnveloppe.setBackgroundResource(R.drawable.store_rewardedaction_googleplus_envelope);
		// Set the ribbon
		socialRibbon.setBackgroundResource(R.drawable.store_rewardedaction_googleplus_ribbon);
		// Set the Google+ logo
		socialLogo.setImageResource(R.drawable.store_rewardedaction_googleplus_icon);
		// Set the big plus logo
		bigPlusImage.setImageResource(R.drawable.store_rewardedaction_googleplus_plus);
		// OK button background
		okButton.setBackgroundResource(R.drawable.store_rewardedaction_googleplus_ok_button_background);
		// Background
		background.setImageResource(R.drawable.store_rewardedaction_googleplus_background_03);
	}

}
