package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities;

import android.graphics.Color;
import android.view.View;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftSource;

/**
 * Popup displayed when users help a friend to install the application (so user asks the friend to install the app)
 */
public class FacebookAlreadyEarnedActivity extends AbstractActionActivity{

	@Override
	protected void setDisplay() {
		// Same starting state as the earned popup, but the ribbon stays hidden and the logo shows
		// alone.
		socialEnveloppe.setVisibility(View.INVISIBLE);
		socialLogo.setVisibility(View.VISIBLE);
		socialRibbon.setVisibility(View.INVISIBLE);
		bigPlus500Text.setTextColor(Color.WHITE);
		title.setTextColor(Color.parseColor("#3B5998"));
		// Reapply the orientation layout after the visibility changes.
		onConfigurationChanged(getResources().getConfiguration());
	}

	@Override
	protected int getTitleStringId() {
		return R.string.facebook_gift_ask_new_friend;
		}

	@Override
	protected int getDescriptionStringId() {
		return R.string.facebook_gift_ask_new_friend_description;
	}

	/**
	 * Same Facebook drawables as the other Facebook popups; only the background differs, here
	 * background_04.
	 */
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
		background.setImageResource(R.drawable.store_rewardedaction_facebook_background_04);
	}

	/**
	 * This popup awards no points and setDisplay never calls this hook, so it stays empty.
	 */
	@Override
	protected void onPointsEarned(EnumSocialGiftSource source) {
		//Nothing to do here
	}

}
