package com.belberio.sdk.libappli.store.rewardedaction.videos;

/**
 * The {@link OnVideoActionListener} lets you receive all informations you need
 * about what is happening with the ad network, like video which is starting,
 * completing, being closed...
 */
public interface OnVideoActionListener {

	/**
	 * Video is starting
	 */
	void onVideoStart();

	/**
	 * Video is ending
	 */
	void onVideoEnd();

	/**
	 * Video is completed (=user has watched all this video), user should be
	 * rewarded
	 */
	void onVideoComplete(VideoAd videoAd);
}
