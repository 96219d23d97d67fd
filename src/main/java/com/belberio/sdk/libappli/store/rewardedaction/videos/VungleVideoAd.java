/*
 * Adapts the static VunglePub SDK to the VideoAd contract. init registers the Vungle id from
 * config, lets the SDK handle rotation and installs a listener that forwards start and end events
 * to onVideoActionListener. Lifecycle calls pass straight to VunglePub. Availability and display
 * are asked of the SDK each time, with nothing cached here.
 */
package com.belberio.sdk.libappli.store.rewardedaction.videos;

import android.app.Activity;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.stats.StatsParams;
import com.belberio.sdk.utils.config.Config;
import com.vungle.sdk.VunglePub;

public class VungleVideoAd extends VideoAd {

	// ---------------------------------------
	// Constructor(s)
	// ---------------------------------------

	public VungleVideoAd() {
		super();
	}

	public VungleVideoAd(int ratio) {
		super(ratio);
	}

	// ---------------------------------------
	// Private inner class
	// ---------------------------------------

	private class VungleEventListener implements VunglePub.EventListener {

		@Override
		public void onVungleAdStart() {
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoStart();
			}
		}

		@Override
		public void onVungleAdEnd() {
			// The end of an ad is reported as a completed, rewardable view whatever the time
			// watched.
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoComplete(VungleVideoAd.this);
			}
		}

		@Override
		public void onVungleView(double watchedSeconds, double totalAdSeconds) {
			// watchedSeconds and totalAdSeconds are ignored; this callback only signals an end.
			if (onVideoActionListener != null) {
				onVideoActionListener.onVideoEnd();
			}
		}
	}

	// ---------------------------------------
	// Initialization / Release
	// ---------------------------------------

	@Override
	public void init(Activity activity) {
		super.init(activity);
		IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

		// Init
		VunglePub.init(activity, config.getVungleId());

		// Let Vungle SDK handle the screen rotation
		VunglePub.setAutoRotation(true);

		// Event listener
		VunglePub.setEventListener(new VungleEventListener());
	}

	// ---------------------------------------
	// Abstract implementation
	// ---------------------------------------

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		VunglePub.onResume();
	}

	@Override
	public void onPause() {
		VunglePub.onPause();
	}

	@Override
	public boolean hasContent() {
		// Asked of the SDK at call time; nothing is cached in this class.
		return VunglePub.isVideoAvailable();
	}

	@Override
	public boolean displayVideo(StatsParams statsParams) {
		boolean displayed = VunglePub.displayIncentivizedAdvert(false);

		// statsParams is replaced only when the ad actually showed, so a failed attempt keeps the
		// previous value.
		if (displayed) {
			this.statsParams = statsParams;
		}
		return displayed;
	}
}
