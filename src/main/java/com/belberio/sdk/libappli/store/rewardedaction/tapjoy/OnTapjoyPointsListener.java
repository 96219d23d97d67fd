package com.belberio.sdk.libappli.store.rewardedaction.tapjoy;

/**
 * Interface definition of a callback to be invoked when the user should receive points
 * from Tapjoy service
 */
public interface OnTapjoyPointsListener {

	/**
	 * Callback method when user should receive points from Tapjoy.
	 */
	public void onTapjoyReceivePointsListener();
}
