package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities;

import android.graphics.Color;
import android.view.View;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftSource;

/**
 * Popup displayed when user asked 500 points by asking a friend to install the application on G+ (and the friend clicked on the link)
 */
public class GooglePlusAskedActivity extends AbstractActionActivity{

	@Override
	protected void setDisplay() {
		// Shared starting state first; the two lines below then swap the envelope and logo.
		socialEnveloppe.setVisibility(View.INVISIBLE);
		socialLogo.setVisibility(View.VISIBLE);
		socialRibbon.setVisibility(View.INVISIBLE);
		bigPlus500Text.setTextColor(Color.parseColor("#D73D33"));
		title.setTextColor(Color.parseColor("#D73D33"));

		// These override the lines above. The envelope ends visible while the logo and ribbon end
		// hidden.
		socialEnveloppe.setVisibility(View.VISIBLE);
		socialLogo.setVisibility(View.INVISIBLE);
		onConfigurationChanged(getResources().getConfiguration());
	}

	@Override
	protected int getTitleStringId() {
		return R.string.facebook_gift_help_friend;
	}

	@Override
	protected int getDescriptionStringId() {
		return R.string.facebook_gift_help_friend_description;
	}
	/**
	 * Same Google+ drawables as the other Google+ popups; only the background differs, here
	 * background_05.
	 */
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
		background.setImageResource(R.drawable.store_rewardedaction_googleplus_background_05);
	}

	/**
	 * This popup awards no points and setDisplay never calls this hook, so it stays empty.
	 */
	@Override
	protected void onPointsEarned(EnumSocialGiftSource source) {
		//Nothing to do here
	}
}
