package com.belberio.sdk.libappli.store.rewardedaction.videos;

import android.app.Activity;
import android.content.DialogInterface;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.stats.StatsParams;
import com.belberio.sdk.utils.ui.dialog.DialogUtils;

/**
 * The {@link VideoAd} contain all method to manage video ad. This class is used
 * by {@link VideoDisplayManager}.
 */
public abstract class VideoAd {

	// ---------------------------------------
	// Attributes
	// ---------------------------------------

	protected Activity currentActivity = null; // The current video's owner activity
	/**
	 * Weight for VideoDisplayManager's random pick. The default constructor leaves it at 0, and a
	 * network with ratio 0 is never chosen even when it has content.
	 */
	private int displayRatio = 0; // The display ratio
	/**
	 * Null means network callbacks are dropped; VideoDisplayManager sets the same listener on
	 * every network.
	 */
	protected OnVideoActionListener onVideoActionListener = null; // The on video action listener
	/**
	 * Set by displayVideo for the video being shown.
	 */
	protected StatsParams statsParams = null; // The video statistics parameters
	/**
	 * True when the network credits the reward itself; false when the app must credit it.
	 */
	protected boolean pointsAutoManaged = false; // Set to true when network manages reward funds

	// ---------------------------------------
	// Constructors
	// ---------------------------------------

	/**
	 * Default constructor
	 */
	public VideoAd() {
		super();
	}

	/**
	 * Video ad constructor
	 * 
	 * @param displayRatio
	 *            : The display ratio. The ratio display is used to define the
	 *            chances to display this video over other videos. Typically,
	 *            with two video partners with ratio 50 and 50, the first video
	 *            will have 50% chances to be shown, the second will have 50%
	 *            chances too. If you set a greater ratio, the chance will
	 *            increase and inversely.
	 */
	public VideoAd(int displayRatio) {
		super();
		this.displayRatio = displayRatio;
	}

	// ---------------------------------------
	// Getters / Setters
	// ---------------------------------------

	/**
	 * @return the displayRatio
	 */
	public int getDisplayRatio() {
		return displayRatio;
	}

	/**
	 * @param displayRatio
	 *            the displayRatio to set
	 */
	public void setDisplayRatio(int displayRatio) {
		this.displayRatio = displayRatio;
	}

	/**
	 * Set the stats params
	 * 
	 * @param statsParams
	 *            the statsParams to set
	 */
	public void setStatsParams(StatsParams statsParams) {
		this.statsParams = statsParams;
	}

	/**
	 * Register a video listener. Must be called before video is launched with
	 * VideoDisplayManager.
	 * 
	 * @param videoListener
	 *            the videoListener to set
	 */
	public void setVideoListener(OnVideoActionListener videoListener) {
		this.onVideoActionListener = videoListener;
	}

	/**
	 * Does points are managed by the network itself
	 * 
	 * @return If true : Points are manage by the network, false if points are
	 *         manage by the app
	 */
	public boolean pointsAutoManaged() {
		return pointsAutoManaged;
	}

	// ---------------------------------------
	// Life cycle
	// ---------------------------------------

	/**
	 * Init must be called in the onCreate() of the current activity.
	 */
	public void init(Activity activity) {
		// init and onResume both store the activity. The congratulations dialog dereferences it,
		// so one of them must run before that dialog is shown.
		currentActivity = activity;
	}

	/**
	 * onResume must be called in the {@link Activity#onResume()} of the current
	 * activity.
	 */
	public void onResume(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * onPause must be called in the {@link Activity#onPause()} of the current
	 * activity.
	 */
	public abstract void onPause();

	// ---------------------------------------
	// Abstract method(s)
	// ---------------------------------------

	/**
	 * Is there a video available
	 * 
	 * @return True if there is a video which is ready to be displayed
	 */
	public abstract boolean hasContent();

	/**
	 * Display the video. Register a listener before call this method in order
	 * to receive any callback.
	 * 
	 * @param statsParams
	 *            : the stats parameters linked to this video to use. Must be
	 *            not null.
	 * 
	 * @return true if the view is displayed
	 */
	public abstract boolean displayVideo(StatsParams statsParams);

	/**
	 * To display a message when user has been rewarded
	 * 
	 * @param nbPointsEarned
	 *            : The number of points earned
	 * @param l
	 *            : The dialog button clicked listener
	 */
	public void displayCongratulationsDialog(int nbPointsEarned, DialogInterface.OnClickListener l) {
		String part1 = currentActivity.getString(R.string.video_reward_message_part1);
		String part2 = currentActivity.getString(R.string.video_reward_message_part2);

		// The message is part1, the count and part2 joined by spaces; for example, 50 points gives
		// "<part1> 50 <part2>".
		DialogUtils.displayInfoDialog(currentActivity,
				currentActivity.getString(R.string.congratulation),
				part1 + " " + nbPointsEarned + " " + part2,
				currentActivity.getString(R.string.watch), l);

	}

}
