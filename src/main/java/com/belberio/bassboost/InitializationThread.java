package com.belberio.bassboost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belberio.bassboost.config.LibAppliAppConfig;
import com.belberio.bassboost.config.LibAppliDrawableConfig;
import com.belberio.bassboost.config.UtilsDrawableConfig;
import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.bassboost.service.MainService;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestManager;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.libappli.stats.StatsManager;
import com.belberio.sdk.libappli.stats.parse.ParseChannels;
import com.belberio.sdk.libappli.stats.parse.ParseInstallationManager;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;
import com.belberio.sdk.utils.WiFiDisplayHelper;
import com.belberio.sdk.utils.device.DeviceInformation;
import com.belberio.sdk.utils.image.ImageCache;

/**
 * Thread used at the launch of the application<br>
 * It loads configurations and libraries, then starts the background Service
 * 
 * 
 */
public class InitializationThread extends Thread {

	/** Singleton */
	private static InitializationThread instance;

	/** The application Context */
	private Context context;

	/** Effect to start when the Service is started silently */
	private int effectToStart;
	/** Used to know if the Service should be started silently */
	private volatile boolean startServiceSilently;

	/** The MainActivity */
	private volatile MainActivity loadingActivity;

	/** Check if the thread is already running */
	private boolean isRunning;

	// -------------------- SINGLETON --------------------//

	private InitializationThread(Context context) {
		this.context = context;

		this.effectToStart = -1;
		this.startServiceSilently = false;

		this.loadingActivity = null;

		isRunning = false;
	}

	/**
	 * Lazily creates the single thread. The field is cleared after a timeout or after the Service
	 * start, so a later call builds a fresh thread, since a Thread can be started only once.
	 */
	public static InitializationThread getInstance(Context context) {
		if (instance == null) {
			instance = new InitializationThread(context);
		}
		return instance;
	}

	// ---------- PUBLIC ----------//

	public void setLoadingActivity(MainActivity loadingActivity) {
		this.loadingActivity = loadingActivity;

		// Only the first call starts the thread. Later calls just hand over the Activity, which
		// the waiting loop in run picks up.
		if (!isRunning) {
			isRunning = true;
			this.start();
		}
	}

	/** Starts the Service silently */
	public void startServiceSilently(int effectId) {
		this.effectToStart = effectId;
		this.startServiceSilently = true;

		if (!isRunning) {
			isRunning = true;
			this.start();
		}
	}

	// ---------- OVERRIDE ----------//

	@Override
	public void run() {
		isRunning = true;

		int count = 0;

		// Creates configurations and requires necessary components
		initConfigs(context);

		// Inits Parse
		ParseWrapper.initialize(context);
		// initConfigs has already done this same check and init, so this guard keeps StatsManager
		// from being set up twice.
		if (!StatsManager.getInstance().isInitialized()) {
			StatsManager.getInstance().init(context,
					new StatsParseFactory());
		}
		ParseWrapper.initializePushService(context); // Necessary for Push
														// Notifications

		initChannelsParse();

		// Waits for the MainActivity to be launched or for Launcher Service to
		// be started silently
		while (loadingActivity == null && !startServiceSilently) {
			// 300 rounds of 100 ms is about 30 s. After that the singleton is dropped and no
			// Service is started, so the next getInstance builds a new thread.
			if (count > 300) { // If not launched after 30 seconds...
				instance = null;
				return; // Cancels Thread

			} else {
				count++;

				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Prepares for application launch
		prepare();

		// Waits for 2.5s..
		try {
			// Fixed 2500 ms pause between logging the open event and starting the Service.
			Thread.sleep(2500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Launches Service
		startMainService();

		// Cancels Thread
		instance = null;
		// Flags are reset, although this object is no longer reachable through getInstance.
		startServiceSilently = false;
		isRunning = false;
	}

	// ---------- PRIVATE ----------//

	/**
	 * Initializes channels for Parse
	 */
	private void initChannelsParse() {

		ParseChannels channels = new ParseChannels();
		// This channel is always added. The feature channels below are added only when the device
		// reports the feature.
		channels.addChannel("has-v-free");

		// Bluetooth + Low Energy
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			PackageManager packageManager = context.getPackageManager();
			boolean supportsBLE = packageManager
					.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			if (supportsBLE) {
				channels.addChannel("supports-bluetooth-le");
			}
		}

		// Second screen support
		if (WiFiDisplayHelper.isWiFiDisplayFeatureAvailable(context)) {
			channels.addChannel("supports-dual-screen-wireless");
		}

		ParseInstallationManager.getInstance().save(channels);
	}

	/** Prepares for application launch */
	private void prepare() {
		Intent intent = null;
		if (loadingActivity != null) {
			intent = loadingActivity.getIntent();
		}
		openingStats(intent);
	}

	/**
	 * Handles opening Stats. Extracts "openOrigin" if exists<br>
	 * Logs only if the Service is not already running
	 * 
	 * @param intent
	 *            the Intent from UI
	 */
	private void openingStats(Intent intent) {
		// A non-null MainService.instance means the Service is running, so reopening logs nothing.
		if (MainService.instance == null) { // If Service is already running, do
											// not log the event
			if (intent != null && intent.hasExtra("openOrigin")) {
				String value = intent.getStringExtra("openOrigin");

				// An "openOrigin" extra holding null falls through to the "openNormal" event.
				if (value != null) {
					StatsManager.getInstance().logEvent(0, 3,
							StatsParseFactory.createBaseParams("EventId", value));
					return;
				}
			}

			StatsManager.getInstance().logEvent(0, 3,
					StatsParseFactory.createBaseParams("EventId", "openNormal"));
		}
	}

	/** Starts the background Service */
	private void startMainService() {
		Intent service;

		// When an Activity is set it wins, and effectToStart is not passed even if a silent start
		// was also asked for. Only the data URI is forwarded.
		if (loadingActivity != null) { // Launch from UI
			service = new Intent(loadingActivity, MainService.class);

			// Retrieves Intent
			Intent intent = loadingActivity.getIntent();
			if (intent.getData() != null) {
				service.setData(intent.getData());
			}

		} else { // Launch silently
			service = new Intent(context, MainService.class);
			if (startServiceSilently) {
				service.putExtra("effectToStart", effectToStart);
			}
		}

		service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(service);
	}

	// ---------- STATIC ----------//

	/**
	 * Loads static configurations if needed<br>
	 * Inits serialization<br>
	 * Inits image cache<br>
	 * 
	 * @param context
	 *            The Context to use
	 */
	public static void initConfigs(Context context) {
		// Inits serialization
		SerializationManager.getInstance().init(context,
				"com.belberio.bassboostforandroidfree");
		// Inits device information
		DeviceInformation.setContext(context);
		// Inits the queue of libappli's network requests (gift card, features)
		NetworkRequestManager.getInstance().init(context);

		// Requires static configurations before any use
		UtilsDrawableConfig cDrawableUtils = UtilsDrawableConfig.staticInit();
		LibAppliDrawableConfig.staticInit();
		LibAppliAppConfig.staticInit(context);

		// Inits image cache
		ImageCache.getInstance().init(context, cDrawableUtils);

		// Inits StatsManager if not initialized
		if (!StatsManager.getInstance().isInitialized()) {
			StatsManager.getInstance().init(context,
					new StatsParseFactory());
		}
	}
}
