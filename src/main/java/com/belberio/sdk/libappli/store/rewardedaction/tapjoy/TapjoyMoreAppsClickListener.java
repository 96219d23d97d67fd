/*
 * Dialog button handler that reopens the Tapjoy offerwall through the TapjoyManager singleton.
 */
package com.belberio.sdk.libappli.store.rewardedaction.tapjoy;

import android.content.DialogInterface;

public class TapjoyMoreAppsClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TapjoyManager.getInstance().displayOfferwall();
	}

}
