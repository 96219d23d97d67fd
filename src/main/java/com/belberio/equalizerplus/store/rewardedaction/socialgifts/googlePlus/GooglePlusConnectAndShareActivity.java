package com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus;

import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus.AbsGooglePlusConnectAndShareActivity;

/**
 * The Google+ connect-and-share screen that GooglePlusAskOrGiveActivity starts by this name.
 */
public class GooglePlusConnectAndShareActivity extends AbsGooglePlusConnectAndShareActivity {

	/**
	 * The token is handed to the DjitAuthGoogleListener side of the screen.
	 */
	@Override
	protected void getDjitTokenFromGoogleToken(String googleToken) {
		onTokenReceived(googleToken);
	}
}
