/*
 * Adapts Tapjoy full-screen ads to the VideoAd contract, using a Tapjoy Connect instance such as
 * the one TapjoyManager.init requests. Availability is cached in isVideoAvailable, which
 * TapjoyAdsListener sets asynchronously whenever a full-screen ad request answers. init,
 * hasContent and the end of each video all trigger new requests. TapjoyVideoListener forwards
 * video start, completion and errors to the registered OnVideoActionListener. Tapjoy credits
 * points itself, so pointsAutoManaged is true and the congratulations dialog shows no point count.
 */
package com.belberio.sdk.libappli.store.rewardedaction.videos;

import android.app.Activity;
import android.content.DialogInterface;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.stats.StatsParams;
import com.belberio.sdk.utils.ui.dialog.DialogUtils;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyVideoNotifier;

public class TapjoyVideoAd extends VideoAd {

	/**
	 * Written only by TapjoyAdsListener callbacks, so it reflects the last response received, not
	 * a request still in flight.
	 */
	private boolean isVideoAvailable = false; // Is a video available
	private TapjoyAdsListener adsListener = null; // The video ads listener
	private TapjoyVideoListener videoListener = null; // The video listener
	
	// ---------------------------------------
	// Constructor(s)
	// ---------------------------------------

	public TapjoyVideoAd() {
		super();
		pointsAutoManaged = true; // Points are managed by Tapjoy
	}

	public TapjoyVideoAd(int ratio) {
		super(ratio);
		pointsAutoManaged = true; // Points are managed by Tapjoy
	}

	// ---------------------------------------
	// Private inner class
	// ---------------------------------------

	/**
	 * Listen for requests to fetch Full Screen Ad content.
	 */
	private class TapjoyAdsListener implements TapjoyFullScreenAdNotifier {

		@Override
		public void getFullScreenAdResponse() {
			isVideoAvailable = true;
		}

		@Override
		public void getFullScreenAdResponseFailed(int error) {
			isVideoAvailable = false;
		}

	}

	/**
	 * Listen for video events on Tapjoy.
	 */
	private class TapjoyVideoListener implements TapjoyVideoNotifier {

		@Override
		public void videoStart() {
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoStart();
			}
		}

		@Override
		public void videoComplete() {
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoComplete(TapjoyVideoAd.this);
			}

			// Requests the next ad after a completed video; isVideoAvailable keeps its old value
			// until Tapjoy answers.
			checkAvailability();
		}

		@Override
		public void videoError(int errorCode) {
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoEnd();
			}
			
			checkAvailability();
		}
	}

	// ---------------------------------------
	// Initialization / Release
	// ---------------------------------------

	@Override
	public void init(Activity activity) {
		// super.init is not called here, so currentActivity is set only by onResume, which must
		// run before displayCongratulationsDialog.
		adsListener = new TapjoyAdsListener();
		videoListener = new TapjoyVideoListener();
		TapjoyConnect tapjoyInstance = TapjoyConnect.getTapjoyConnectInstance();

		if (tapjoyInstance != null) {
			// Runs only if Tapjoy is already connected; otherwise neither the video notifier nor
			// the first availability request is set up here.
			tapjoyInstance.setVideoNotifier(videoListener);
			checkAvailability(tapjoyInstance);
		}
	}

	// ---------------------------------------
	// Abstract implementation
	// ---------------------------------------

	@Override
	public void onPause() {
		// Not used
	}

	@Override
	public boolean hasContent() {
		// Tapjoy is asked again only when no ad is known. The answer comes asynchronously, so a
		// false result here can turn true on a later call.
		if (!isVideoAvailable) {
			checkAvailability();
		}

		return isVideoAvailable;
	}

	@Override
	public boolean displayVideo(StatsParams statsParams) {
		TapjoyConnect tapjoyInstance = TapjoyConnect.getTapjoyConnectInstance();
		boolean displayed = false;

		if (tapjoyInstance != null) {
			this.statsParams = statsParams;
			// Counts as displayed as soon as the instance exists, without checking
			// isVideoAvailable.
			tapjoyInstance.showFullScreenAd();
			displayed = true;
		}

		return displayed;
	}

	@Override
	public void displayCongratulationsDialog(int nbPointsEarned, DialogInterface.OnClickListener l) {
		// nbPointsEarned is ignored because Tapjoy credits the points itself.
		DialogUtils.displayInfoDialog(currentActivity,
				currentActivity.getString(R.string.congratulation),
				currentActivity.getString(R.string.video_tapjoy_reward_message),
				currentActivity.getString(R.string.watch), l);

	}

	// ---------------------------------------
	// Helper
	// ---------------------------------------

	/**
	 * Check availability on Tapjoy's servers.
	 */
	private void checkAvailability() {
		TapjoyConnect tapjoyInstance = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoyInstance != null) {
			checkAvailability(tapjoyInstance);
		} else {
			// With no Tapjoy instance no ad can be requested, so availability is cleared at once.
			isVideoAvailable = false;
		}
	}
	
	/**
	 * Check availability on Tapjoy's servers.
	 * 
	 * @param tapjoyInstance
	 *            : The instance of tapjoy to use. Must be not null
	 */
	private void checkAvailability(TapjoyConnect tapjoyInstance) {
		// Created lazily in case hasContent runs before init.
		if (adsListener == null) {
			adsListener = new TapjoyAdsListener();
		}
		tapjoyInstance.getFullScreenAd(adsListener);
	}
}
