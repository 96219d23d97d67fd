/*
 * Adapts the AdColony SDK to the VideoAd contract so that VideoDisplayManager can pick it among
 * the other networks. init configures AdColony with a version and store tag built from the app
 * config. hasContent and displayVideo share one AdColony video ad object. A listener attached at
 * display time turns AdColony callbacks into OnVideoActionListener events.
 */
package com.belberio.sdk.libappli.store.rewardedaction.videos;

import android.app.Activity;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.stats.StatsParams;
import com.belberio.sdk.utils.config.Config;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

/**
 * Video ad network using AdColony.
 */
public class AdColonyVideoAd extends VideoAd {

	/**
	 * Replaced on every hasContent call; displayVideo reuses the last one created, or creates its
	 * own if hasContent never ran.
	 */
	private com.jirbo.adcolony.AdColonyVideoAd videoAd = null; // Ad Colony
																// video

	// ---------------------------------------
	// Constructor(s)
	// ---------------------------------------

	public AdColonyVideoAd() {
		super();
	}

	public AdColonyVideoAd(int ratio) {
		super(ratio);
	}

	// ---------------------------------------
	// Private inner class
	// ---------------------------------------

	private class AdColonyListener implements AdColonyAdListener {

		@Override
		public void onAdColonyAdStarted(AdColonyAd ad) {
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoStart();
			}
		}

		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
			if (onVideoActionListener != null) {
				// An attempt that was never shown or was skipped only reports an end, with no
				// reward; only a fully shown, unskipped ad reports completion.
				if (!ad.shown() || ad.skipped()) {
					onVideoActionListener.onVideoEnd();
				} else {
					onVideoActionListener.onVideoComplete(AdColonyVideoAd.this);
				}
			}
		}
	}

	// ---------------------------------------
	// Initialization / Release
	// ---------------------------------------

	@Override
	public void init(Activity activity) {
		// Stores the activity as currentActivity before the SDK is configured.
		super.init(activity);
		IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

		// Format is "version:1.1,store:google", 1.1 is example.
		String version;
		// Platform 0 is tagged as the Google store and any other value as amazon; app version 2.3
		// on platform 0 gives version:2.3,store:google.
		if (config.getAppPlatform() == 0) {
			version = "version:" + config.getAppVersion() + ",store:google";
		} else {
			version = "version:" + config.getAppVersion() + ",store:amazon";
		}
		AdColony.configure(activity, version, config.getAdColonyId(), config.getAdColonyZoneId());
	}

	// ---------------------------------------
	// Abstract implementation
	// ---------------------------------------

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		AdColony.resume(activity);
	}

	@Override
	public void onPause() {
		AdColony.pause();
	}

	@Override
	public boolean hasContent() {
		videoAd = new com.jirbo.adcolony.AdColonyVideoAd();

		return videoAd.isReady();
	}

	@Override
	public boolean displayVideo(StatsParams statsParams) {
		if (videoAd == null) {
			videoAd = new com.jirbo.adcolony.AdColonyVideoAd();
		}

		this.statsParams = statsParams;
		// A new listener is attached on each display; it reads onVideoActionListener when each
		// callback fires, not when it is attached.
		videoAd.withListener(new AdColonyListener());
		videoAd.show();

		// Reports true once show is called, even if the ad is not ready; readiness is checked only
		// through hasContent.
		return true;
	}
}
