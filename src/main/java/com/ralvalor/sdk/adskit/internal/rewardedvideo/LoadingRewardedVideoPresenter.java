/*
 * Loading-screen presenter: start takes the meta placement and origin; stop ends it.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

interface LoadingRewardedVideoPresenter {
	void start(String metaPlacement, String origin);

	void stop();
}
