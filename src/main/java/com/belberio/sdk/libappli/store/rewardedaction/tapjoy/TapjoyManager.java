package com.belberio.sdk.libappli.store.rewardedaction.tapjoy;

import android.app.Activity;
import android.content.Context;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;

/**
 * The Tapjoy manager. This class contains all methods to use Tapjoy service.
 * This class manage initialization, receiving/spending points and display
 * OfferWall.
 */
public class TapjoyManager {

	/**
	 * Static singleton; release() clears it, and the next getInstance() builds a fresh manager
	 * with no view listener and no points notifier.
	 */
	private static TapjoyManager instance = null; // The singleton instance
	private TapjoyViewListener viewListener = null; // The listener for display view
	private TapjoyNotifier pointsNotifier = null; // The points notifier to receive points added to the user
	private boolean isInitialized = false; // Initialization state

	// ---------------------------------------
	// Constants
	// ---------------------------------------

	private static final int VIDEO_CACHE_COUNT = 4; // The video cache count

	// ---------------------------------------
	// Singleton Implementation
	// ---------------------------------------

	/**
	 * Retrieve the singleton instance of Tapjoy manager.
	 * 
	 * @return A non null instance of Tapjoy manager
	 */
	public static TapjoyManager getInstance() {
		if (instance == null) {
			instance = new TapjoyManager();
		}

		return instance;
	}

	// ---------------------------------------
	// Initialization/Release
	// ---------------------------------------

	/**
	 * Initialize Tapjoy Connect instance with
	 * <code>TapjoyConnect.requestTapjoyConnect(Context context, String tapJoyKey, String secretKey)</code>
	 * if no instance exists yet.
	 * 
	 * @param context
	 *            : The context
	 * @param overPassCondition
	 *            : Should tapjoy be reinitialized if it is already initialized
	 */
	public void init(Context context, boolean overPassCondition) {
		// isInitialized is set before connecting, so a later call without overPassCondition does
		// nothing. Even with overPassCondition, a connect request is only made when no
		// TapjoyConnect instance exists yet.
		if (!isInitialized || overPassCondition) {
			isInitialized = true;
			TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

			if (tapjoy == null) {
				IAppConfig config = (IAppConfig) Config.getInstance().getConfig(
						"libappli.IConfig");
				TapjoyConnect.requestTapjoyConnect(context, config.getTapjoyId(),
						config.getTapjoySecret());
				// Initialize the view listener
				tapjoy = TapjoyConnect.getTapjoyConnectInstance();
				// Logging, video caching and the view notifier are set only if an instance was
				// obtained; otherwise onResume tries again to attach the view listener.
				if (tapjoy != null) {
					TapjoyConnect.enableLogging(false); // Disable log for release
					tapjoy.setVideoCacheCount(VIDEO_CACHE_COUNT);
					tapjoy.cacheVideos();

					initViewListener(tapjoy);
				}
			}
		}
	}

	/**
	 * Release the singleton instance. This method may be used when the activity
	 * is destroy.
	 */
	public void release() {
		isInitialized = false;
		instance = null;
	}

	// ---------------------------------------
	// Public methods
	// ---------------------------------------

	/**
	 * Display the Tapjoy offerwall.
	 */
	public void displayOfferwall() {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

		if (tapjoy != null) {
			tapjoy.showOffers(new TapjoyOffersNotifier() {
				@Override
				public void getOffersResponseFailed(String error) {
				}

				@Override
				public void getOffersResponse() {
				}
			});
		}
	}

	/**
	 * Retrieve the points of the current user for the Tapjoy in-game currency
	 * from Tapjoy servers. The result is sent to the registered points notifier.
	 */
	public void getTapjoyPoints() {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

		if (tapjoy != null) {
			// pointsNotifier is the one given to the latest onResume; it stays null until onResume
			// has run.
			tapjoy.getTapPoints(pointsNotifier);
		}
	}

	/**
	 * Spend the given number of Tapjoy points of the current user.
	 * 
	 * @param nbPoints
	 *            : The number points to spend
	 */
	public void spendTapjoyPoints(int nbPoints) {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

		if (tapjoy != null) {
			// Both callbacks of this listener are empty, so the new total and any failure message
			// are dropped.
			tapjoy.spendTapPoints(nbPoints, new TapjoySpendPointsListener());
		}
	}

	/**
	 * Activity life-cycle onResume. This method must be called on the activity onResume().
	 * @param activity : the resuming activity 
	 * @param pointsNotifier : The points notifier to use for this activity
	 */
	public void onResume(Activity activity, TapjoyNotifier pointsNotifier) {
		// Stored so that getTapjoyPoints, which runs when the offerwall closes, reports to this
		// activity's notifier.
		this.pointsNotifier = pointsNotifier;
		// The listener is created here when init found an existing Tapjoy instance and skipped
		// setting it up.
		if (viewListener == null) {
			initViewListener();
		}

		if (viewListener != null) {
			viewListener.onResume(activity, pointsNotifier);
		}
	}

	// ---------------------------------------
	// Private methods
	// ---------------------------------------

	/**
	 * Initialize the view listener
	 */
	private void initViewListener() {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

		if (tapjoy != null) {
			initViewListener(tapjoy);
		}
	}

	/**
	 * Initialize the view listener
	 * 
	 * @param tapjoy
	 *            : The Tapjoy connect instance, must not be null
	 */
	private void initViewListener(TapjoyConnect tapjoy) {
		viewListener = new TapjoyViewListener();
		tapjoy.setTapjoyViewNotifier(viewListener);
	}
}
