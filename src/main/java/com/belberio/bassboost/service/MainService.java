/*
 * Service that boots and tears down the whole app. onStartCommand stores the static instance and
 * runs initApp to set up the manager singletons in a fixed order. It then either opens
 * StartActivity or, for a widget effect click, stays silent and re-sends that click to the widget,
 * after which a data Uri is looked up as a deeplink. exit and onDestroy share the isRunning flag,
 * so after a start only the first of them runs release. The receiver reaches the service through
 * the static instance, and bound clients reach it through MainServiceBinder.
 */
package com.belberio.bassboost.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.belberio.android.sdk.deeplink.DeeplinkManager;
import com.belberio.bassboost.MainActivity;
import com.belberio.bassboost.deeplink.DeeplinkHandlersFactory;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.R;
import com.belberio.bassboost.config.CohorteFactory;
import com.belberio.bassboost.popup.PopupManager;
import com.belberio.bassboost.store.ApiPromotionStoreManager;
import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.support.SupportFactory;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.widget.ExampleAppWidgetProvider;
import com.belberio.sdk.libappli.actiontracker.TrackerActionManager;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.ads.AdsManager;
import com.belberio.sdk.libappli.cohorte.CohorteManager;
import com.belberio.sdk.libappli.cohorte.localnotification.LocalNotificationManager;
import com.belberio.sdk.libappli.cohorte.splash.SplashManager;
import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.config.SessionInformation;
import com.belberio.sdk.libappli.popup.DialogFactory;
import com.belberio.sdk.libappli.popup.ratings.RatingsManager;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierManager;
import com.belberio.sdk.libappli.push.PushManager;
import com.belberio.sdk.libappli.push.data.Push;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.libappli.stats.StatsManager;
import com.belberio.sdk.libappli.support.SupportManager;
import com.belberio.sdk.libappli.tutorial.TutorialManager;
import com.belberio.sdk.utils.LogUtils;
import com.belberio.sdk.utils.device.DeviceInformation;
import com.belberio.sdk.utils.ui.dialog.DialogSchedulerManager;

public class MainService extends Service {

	//==============================================================================================
	// Constants
	//==============================================================================================

	public static final String BUNDLE_ARG_EFFECT_TO_START = "effectToStart";
	private static final String TAG = "MainService";

	//==============================================================================================
	// Members
	//==============================================================================================

	public static MainService instance;

	/**
	 * Handed to every bound client; getService returns this same service object.
	 */
	private final IBinder mBinder = new MainServiceBinder();

	private UIManager uiManager;
	/**
	 * Set true in onStartCommand and cleared by exit or onDestroy just before release, which keeps
	 * release to one run per start.
	 */
	private boolean isRunning=false;

	//--- STATS
	private StatsManager statsManager=null;
	private DeviceInformation deviceInformation = null;
	private SessionInformation sessionInformation = null;

	//--- MANAGERS
	private UpdateNotifierManager updateNotifierManager = null;
	private SerializationManager serializationManager = null;
	private DialogSchedulerManager dialogSchedulerManager = null;
	private TutorialManager tutorialManager = null;
	private InAppsManager inAppManager;
	private AdsManager adsManager;
	private SupportManager supportManager = null;
	private EffectsManager effectsManager;
	private PopupManager popupManager;
	private TrackerActionManager trackerActionManager;
    private RatingsManager ratingsManager;

	//==============================================================================================
	// Accessor
	//==============================================================================================

	public static boolean isRunning(){
		// Static check that needs no reference. It is false when no instance was stored or when
		// release has cleared it.
		return instance != null && instance.instanceIsRunning();
	}

	//==============================================================================================
	// Methods
	//==============================================================================================

	private boolean instanceIsRunning() {
		return this.isRunning;
	}


	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	public class MainServiceBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	// NOTIFICATION BAR
	// ---------------------------------------------------------------------------------------------

	public void notificationBarAction(String action) {
		// Only the exit action is acted on; any other action is logged and ignored.
		LogUtils.logInfo(TAG, "notificationBarAction : " + action);
		// ACTION_EFFECT_RUNNING_EXIT
		if (action.equals(Notifications.ACTION_EFFECT_RUNNING_EXIT)) {
			this.exit();
		}
		LogUtils.logInfo(TAG, "notificationBarAction end");
	}

	private PendingIntent getPendingIntentForAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		return PendingIntent.getBroadcast(this,0,intent,0);
	}

	private PendingIntent getPendingIntentRestartApp(){
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	}

	// APP MANAGER
	// ---------------------------------------------------------------------------------------------

	public void startApplication(Intent intent) {
		Intent i = new Intent(this, StartActivity.class);

		// The local notification id is forwarded so StartActivity can tell which scheduled
		// notification opened the app.
		if(intent != null && intent.hasExtra("LocalNotificationToolsNotificationIdKey")) {
			i.putExtra("LocalNotificationToolsNotificationIdKey",
					intent.getStringExtra("LocalNotificationToolsNotificationIdKey"));
		}

		// A Service has no activity task, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

		// Closes an existing MainActivity so that StartActivity, just started, becomes the entry
		// point again.
		if (MainActivity.instance != null) {
			MainActivity.instance.finish();
		}
	}

	// SERVICE
	// ---------------------------------------------------------------------------------------------

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// Set first on every start, so the static instance points at this service for the rest of
		// setup and later broadcasts.
		instance = this;
		this.isRunning=true;
		// True only when a widget effect index came in. Example: effectToStart 1 returns true, so
		// StartActivity is skipped and the virtualizer click is re-sent.
		boolean startServiceSilently = initApp(intent);

		if (!startServiceSilently) {
			startApplication(intent);
		}
		// The launcher's deeplink, which InitializationThread forwards as the data Uri
		if (intent != null && intent.getData() != null) {
			// Runs after the app start or silent widget path, so any matched handler sees the
			// managers initApp set up.
			new DeeplinkManager.Builder()
					.setUriPatternMatcher(DeeplinkHandlersFactory.createUriPatternMatcher(getApplication()))
					.build().lookup(intent.getData());
		}

		// START_NOT_STICKY: if the process is killed, the system does not recreate the service on
		// its own; only a new start request runs it again.
		return START_NOT_STICKY;
	}

	private boolean initApp(Intent intent) {
		// -1 means no widget effect, and the method's return value tests for it.
		int effectId = -1;
		EnumActionInitiator actionInitiator = null;

		/** Log */
		LogUtils.init(false, false);
		LogUtils.logInfo(TAG, "onStartCommand");

		/** Parse intent */
		if(intent != null) {
			if (intent.hasExtra("openAppInitiator")) {
				String openAppInitiatorStr = intent.getStringExtra("openAppInitiator");
				LogUtils.logInfo(TAG, "Extras openAppInitiator : " + openAppInitiatorStr);
				// Removed from the intent after being read, so later readers of this intent no
				// longer see it.
				intent.removeExtra("openAppInitiator");
				// valueOf throws IllegalArgumentException for a string that names no
				// EnumActionInitiator constant, and NullPointerException for a null string.
				actionInitiator = EnumActionInitiator.valueOf(openAppInitiatorStr);
			}

			if (intent.hasExtra(BUNDLE_ARG_EFFECT_TO_START)) {
				// Keeps -1 as the default, so a missing or non-int value means no effect.
				effectId = intent.getIntExtra(BUNDLE_ARG_EFFECT_TO_START, -1);
			}
		}

		/** CreateUI */
		uiManager = UIManager.getInstance();

		/** Serialization */
		serializationManager = SerializationManager.getInstance();
		// The same fixed package-style name is later sent with the install broadcast.
		serializationManager.init(this, "com.belberio.bassboostforandroidfree");

		/** Cohorts and local notifications: this opening counts, and may schedule its notification */
		LocalNotificationManager.getInstance().init(this);
		SplashManager.getInstance().init(new CohorteFactory.Splashes());
		CohorteManager.getInstance().init(this, new CohorteFactory(), new CohorteFactory.UnlockReceiver(), R.xml.cohorte);
		CohorteManager.getInstance().increment(CohorteFactory.ACTION_OPEN_APP);

		/** Device */
		deviceInformation = DeviceInformation.getInstance();
		deviceInformation.displayInformation();

		/** Stats */
		statsManager = StatsManager.getInstance();

        /** Support */
        supportManager = SupportManager.getInstance();
        supportManager.init(new SupportFactory());

		/** Tutorial */
		tutorialManager = TutorialManager.getInstance();

		/** In App */
        inAppManager = InAppsManager.getInstance();
        inAppManager.init(this);

		/** Effects */
		effectsManager = EffectsManager.getInstance();
		// EffectService runs as a separately started service; release stops it with the matching
		// stopService.
		startService(new Intent(this, EffectService.class));


		// The widget click that started the app silently is sent again to the widget, which now
		// takes it as on the running app: purchase check or store, effect, widget, notification.
		if (effectId != -1) {
			// effectId indexes the array: 0 is bass boost, 1 virtualizer, 2 equalizer. setClass
			// makes the broadcast explicit, so only this widget provider receives it.
			sendBroadcast(new Intent(new String[] {ExampleAppWidgetProvider.ACTION_CLICK_BASSBOOST, ExampleAppWidgetProvider.ACTION_CLICK_VIRTUALIZER,
					ExampleAppWidgetProvider.ACTION_CLICK_EQUALIZER}[effectId]).setClass(this, ExampleAppWidgetProvider.class));
		}

		//get discount key
		new AsyncTask<Void, Void, Void>() {
			private String baseKey = null;
			private String discountKey = null;

			@Override
			protected Void doInBackground(Void... params) {
				// doInBackground runs off the main thread and keeps the key in a field.
				// onPostExecute then hands it over on the main thread.
				discountKey = ApiPromotionStoreManager.getInstance().getStringValueFormJSON("discountKey");
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// release sets inAppManager to null, so the check covers a service exiting before
				// the background fetch finishes.
				if (inAppManager != null) {
					inAppManager.setDiscountInAppId(discountKey);
				}

				super.onPostExecute(aVoid);
			}
		}.execute();

		/** Ads */
		adsManager = AdsManager.getInstance();

		Push push = PushManager.getInstance().getPush();
		// An absent or invalid push sets the ads push id to null, so no stale id from an earlier
		// push stays set.
		if (push != null && !push.isInvalid()) {
			this.adsManager.setPushId(push.getId());
		} else {
			this.adsManager.setPushId(null);
		}

		/** Popup */
		this.dialogSchedulerManager = DialogSchedulerManager.getInstance();
		this.dialogSchedulerManager.init(new DialogFactory());

        this.sessionInformation = SessionInformation.getInstance();
        // Initialised with the initiator parsed from the intent, which is null when none was
        // given.
        this.sessionInformation.init(actionInitiator);
		this.updateNotifierManager = UpdateNotifierManager.getInstance();
        this.ratingsManager = RatingsManager.getInstance();
		this.popupManager = PopupManager.getInstance();

		/** Tracker action */
		this.trackerActionManager = TrackerActionManager.getInstance();
        // The install broadcast goes out only while the session count is at most 1.
        if (this.sessionInformation.getNbSession() <= 1) {
            this.trackerActionManager.broadcastInstall(this, "com.belberio.bassboostforandroidfree");
        }

		return effectId != -1;
	}

	/**
	 * Nulls each manager field after releasing it, and calls save before any release so serialized
	 * state is written first. It expects every field set by initApp, which holds when release is
	 * reached through isRunning.
	 */
	private void release() {
		/** Serialization */
		this.serializationManager.save();
		CohorteManager.getInstance().release();
		/** Popup */
		this.dialogSchedulerManager.release();
		this.dialogSchedulerManager = null;
        this.ratingsManager.release();
        this.ratingsManager = null;
        this.deviceInformation.release();
		this.deviceInformation = null;
		this.tutorialManager.release();
		this.tutorialManager = null;
		/** Ads */
		this.adsManager.release();
		this.adsManager = null;

		/** In App	 */
		this.inAppManager.release();
		this.inAppManager = null;
		/** Effects */
		this.effectsManager.release(this);
		this.effectsManager = null;
		// Stops the EffectService started in initApp.
		stopService(new Intent(this, EffectService.class));
		/** Popup */
		this.popupManager.release();
		this.popupManager = null;
		this.sessionInformation.release();
		this.sessionInformation = null;
		this.updateNotifierManager.release();
		this.updateNotifierManager = null;
		/** Serialization */
		this.serializationManager.release();
		this.serializationManager = null;
		/** Main service */
		instance = null;
		/** UI */
		this.uiManager.finish();
		this.uiManager = null;
		/** Stats */
		this.statsManager.release();
		this.statsManager = null;
		/** Tracker action */
		this.trackerActionManager.release();
		this.trackerActionManager = null;
		/** Widget: drawn off */
		ExampleAppWidgetProvider.updateWidget(this);
	}

	public void exit() {
        // Uses getInstance rather than the statsManager field, which release sets to null. It also
        // runs on every call, even after the service was already released.
        StatsManager.getInstance().onEndSession();

        // The flag is cleared before release, so a later exit or onDestroy sees false and skips a
        // second release.
        if (this.isRunning) {
			this.isRunning=false;
			this.release();
			stopForeground(true);
			// stopSelf leads to onDestroy, where the cleared flag skips release.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Covers destruction without exit, such as a stopService from another component; the same
		// flag keeps release to one run.
		if(this.isRunning) {
			this.isRunning=false;
			this.release();
			stopForeground(true);
		}
		super.onDestroy();
	}
}
