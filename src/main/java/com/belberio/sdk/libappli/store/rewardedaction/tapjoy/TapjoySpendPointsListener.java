package com.belberio.sdk.libappli.store.rewardedaction.tapjoy;

import com.tapjoy.TapjoySpendPointsNotifier;

/**
 * The {@link TapjoySpendPointsListener} listen to the result of the spend points
 * action.
 */
public class TapjoySpendPointsListener implements TapjoySpendPointsNotifier {

	/**
	 * Both callbacks are empty, so the remaining total and any error are dropped.
	 */
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		// Not used so far
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		// Not used so far
	}
}
