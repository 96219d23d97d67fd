package com.belberio.sdk.libappli.store.rewardedaction.videos;

import android.app.Activity;
import android.content.Context;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.stats.StatsParams;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <pre>
 * This class manage ad video and permit to display video with advertisement partner which may be easily updated.
 * Released :
 * - Vungle
 * - AdColony
 * - Tapjoy(ONLY google platform)
 * </pre>
 */
public class VideoDisplayManager {

	/** The singleton instance */
	private static VideoDisplayManager instance = null;
	/**
	 * This is only the initial capacity; the list holds two or three networks depending on the
	 * platform.
	 */
	private static int NB_ADS_DISPLAYER = 2;
	private ArrayList<VideoAd> videoAds = null; // The video's partners list
	private Random random = null; // The randomizer
	private boolean isInitialized = false;

	/**
	 * Get the singleton instance of video display manager. The video display
	 * manager must be initialized for each activity
	 * 
	 * @return the singleton instance
	 */
	public static VideoDisplayManager getInstance() {
		if (instance == null) {
			instance = new VideoDisplayManager();
		}

		return instance;
	}

	private VideoDisplayManager() {
		IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
		// Order is Vungle, AdColony, then Tapjoy, and this order fixes which slice of the ratio
		// range each network gets in showVideo.
		videoAds = new ArrayList<VideoAd>(NB_ADS_DISPLAYER);

		// Vungle
		videoAds.add(new VungleVideoAd(config.getVungleRatio()));

		// ADColony
		videoAds.add(new AdColonyVideoAd(config.getAdColonyRatio()));

		// Tapjoy only for Google platform
		if (config.getAppPlatform() == 0) {
			videoAds.add(new TapjoyVideoAd(config.getTapjoyRatio()));
		}

		random = new Random();
	}

	// ---------------------------------------
	// Initialization / Life Cycle
	// ---------------------------------------

	/**
	 * Initialize the video display manager
	 * 
	 * @param activity
	 *            : The current activity. This activity is used to initialize
	 *            networks. The activity must be not null.
	 */
	public void init(Activity activity) {
		// Networks are initialised once per manager instance; after release, a new instance
		// initialises them again.
		if (!isInitialized) {
			isInitialized = true;

			for (VideoAd videoAd : videoAds) {
				videoAd.init(activity);
			}
		}
	}

	/**
	 * Release the video display manager. This method may be used when the
	 * activity is destroy.
	 */
	public void release() {
		// The next getInstance rebuilds every network object from the config, and init must be
		// called again.
		instance = null;
		isInitialized = false;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * Life cycle management used to resume videos
	 * 
	 * @param activity
	 *            : The current activity. Must be not null
	 */
	public void onResume(Activity activity) {
		// Forwarded to every network even if init has not run yet.
		for (VideoAd videoAd : videoAds) {
			videoAd.onResume(activity);
		}
	}

	/**
	 * Life cycle management used to pause videos properly
	 */
	public void onPause() {
		for (VideoAd videoAd : videoAds) {
			videoAd.onPause();
		}
	}

	// ---------------------------------------
	// Public methods
	// ---------------------------------------

	/**
	 * Register a listener for any action might happened related to video
	 * 
	 * @param videoListener
	 *            : The listener. Must be not null.
	 */
	public void registerVideoListener(OnVideoActionListener videoListener) {
		// Register listener for all video networks
		for (VideoAd videoAd : videoAds) {
			// Every network gets the same listener, replacing any earlier one.
			videoAd.setVideoListener(videoListener);
		}
	}

	/**
	 * Selects the next ad video to display among all video ads the ratio for
	 * display is defined per video.
	 * 
	 * @param context
	 *            : The current context, used to display error message in case
	 *            of no video available. Must be not null
	 * @param statsParams
	 *            : The video statistics parameters. Must be not null.
	 */
	public void showVideo(Context context, StatsParams statsParams) {
		List<VideoAd> adsHolder = new LinkedList<VideoAd>();

		int nbRatioPoints = 0;
		// This calls hasContent on each network, which for AdColony and Tapjoy also starts a new
		// readiness check.
		nbRatioPoints = getAvailableVideos(adsHolder);

		// If at least a video is available with a positive ratio
		if (!adsHolder.isEmpty() && nbRatioPoints > 0) {
			if (random == null) {
				random = new Random();
			}

			int offset = 0;
			// Picks a point in [0, total) and shows the network whose range contains it. Example:
			// ratios 30, 20 and 50, all available, give a total of 100: points 0-29 pick Vungle,
			// 30-49 AdColony, 50-99 Tapjoy.
			int randomPoint = random.nextInt(nbRatioPoints);
			boolean isVideoDisplayed = false;

			for (VideoAd videoAd : adsHolder) {
				// Ranges cover only available networks, so unavailable ones take no share; a
				// zero-ratio network gets an empty range.
				int max = offset + videoAd.getDisplayRatio();
				// Video is display randomly thanks to ratio
				if (randomPoint >= offset && randomPoint < max) {
					// If a video is displayed
					if (videoAd.displayVideo(statsParams)) {
						isVideoDisplayed = true;
						break;
					}
				}
				offset = max;
			}

			// If no video have been displayed
			if (!isVideoDisplayed) {
				// Only the one network picked is tried; if it fails to display, this error is
				// shown and no other network is tried.
				DialogUtils.displayErrorDialog(context, R.string.error,
						R.string.video_reward_error_no_more_video);
			}
		}

		// If all video are loading or not available
		else {
			DialogUtils.displayErrorDialog(context, R.string.error,
					R.string.video_reward_error_no_more_video);
		}
	}

	// ---------------------------------------
	// Helper
	// ---------------------------------------

	/**
	 * Retrieve the list of ad which have content.
	 * 
	 * @param ret
	 *            : The empty list to fill with available ad video. Must be not
	 *            null.
	 * @return The total ratio of all available video.
	 */
	private int getAvailableVideos(List<VideoAd> ret) {
		int totalRatio = 0;
		for (VideoAd video : videoAds) {
			if (video.hasContent()) {
				ret.add(video);
				totalRatio += video.getDisplayRatio();
			}
		}

		return totalRatio;

	}
}
