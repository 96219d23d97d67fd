/*
 * View side of the loading screen: shows an error or hides itself.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

interface LoadingRewardedVideoView {
	void displayErrorMessage();

	void hideScreen();
}
