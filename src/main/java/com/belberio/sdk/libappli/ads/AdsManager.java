package com.belberio.sdk.libappli.ads;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.belberio.sdk.libappli.ads.data.Ad;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.device.DeviceInformation;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Ads Center Manager - Used to initialize ads and display them as interstitials.
 * This is a singleton, therefore you should access it using AdsManager.getInstance()
 *
 */
public class AdsManager implements IAdState {

    private static final String PARAMS_PLATFORM_ANDROID = "android";
    private static final String PARAMS_PLATFORM = "platform";
    private static final String PARAMS_LANGUAGE = "language";
    private static final String PARAMS_COUNTRY = "country";
    private static final String PARAMS_CHANNELS = "channels";
    private static final String PARAMS_WIDTH_PORTRAIT = "screen_width";
    private static final String PARAMS_HEIGHT_PORTRAIT = "screen_height";

    private static final String METHOD_GET_ADS = "fetchAd";

    private static AdsManager instance           = null;

    private Queue<Ad> registeredAds   = null;
    private Queue<Ad> initializedAds  = null;
    private Context appContext        = null;
    private Context context           = null;
    private boolean splashVisible     = false;

    protected String pushId  = null;

    /**
     * Protected constructor
     */
    protected AdsManager() {
        // PriorityQueue orders by the ads' natural ordering, so Ad must be Comparable. poll()
        // returns the highest-ranked ad, not the first fetched.
        registeredAds   = new PriorityQueue<Ad>();
        initializedAds  = new PriorityQueue<Ad>();
    }

    /**
     * Get an instance of the Ads Center Manager
     * The instance is created from the manager class given by the application config.
     * @return an instance of the manager, or null.
     */
    public static AdsManager getInstance() {
        // The concrete class comes from the app config, so a subclass can take the manager's
        // place. It needs a no-argument constructor that newInstance() can reach. Stays null if
        // the config is missing or construction fails, and is retried on the next call.
        if (instance == null) {
            IAppConfig cfg = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
            if (cfg != null) {
                try {
                    instance = (AdsManager) cfg.getAdsManagerClass().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return instance;
    }

    /**
     * Fetches an ad from the Parse Cloud and starts initializing it.
     *
     * @param appContext the application's context
     */
    public void initialize(Context appContext) {
        this.appContext = appContext;

        HashMap<String, Object> params = getParams(appContext);
        // The callback runs when the cloud call completes, after initialize() has returned.
        ParseCloud.callFunctionInBackground(METHOD_GET_ADS, params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> object, ParseException e) {
                if (e == null) {
                    Ad ad = AdsFactory.createAd(object);
                    if (ad != null) {
                        ad.setAdStateListener(AdsManager.this);
                        registeredAds.offer(ad);
                    }
                    // Starts the init chain. Each success or failure callback pulls the next
                    // registered ad, so only one ad initializes at a time.
                    if (!initialiseNextAd()) {
                        // No ad could be built, we fallback to cohort data
                        initializeCohortAds();
                    }
                }
                else {
                    e.printStackTrace();
                    // In case of error on fetching ads, we fallback to cohort data
                        initializeCohortAds();
                }
            }
        });

    }

    private HashMap<String, Object> getParams(Context appContext) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        DeviceInformation diInst  = DeviceInformation.getInstance();

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

        // Sent as portrait dimensions. A 1920x1080 landscape reading becomes width 1080, height
        // 1920.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            //Swap the width and height that returned in landscape mode
            int tmpWidth = height;
            height = width;
            width = tmpWidth;
        }

        params.put(PARAMS_PLATFORM, PARAMS_PLATFORM_ANDROID);
        params.put(PARAMS_LANGUAGE, diInst.getDeviceLanguage());
        params.put(PARAMS_COUNTRY, diInst.getDeviceCountry());
        // Copies the subscribed push channels into a List for the request parameters.
        List<String> channels = new ArrayList<>(PushService.getSubscriptions(appContext));
        params.put(PARAMS_CHANNELS, channels);
        params.put(PARAMS_WIDTH_PORTRAIT, width);
        params.put(PARAMS_HEIGHT_PORTRAIT, height);
        return params;
    }

    /**
     * Release the manager
     */
    public void release() {
        // Only clears the static reference. The next getInstance() builds a new manager, while
        // holders of the old one keep using it.
        instance = null;
    }

    private boolean initialiseNextAd() {
        boolean ok = false;
        // Removes the ad from the queue, so each registered ad is initialized at most once.
        Ad ad = registeredAds.poll();
        if (ad != null) {
            ad.init(appContext);
            ok = true;
        }
        return ok;
    }

    /**
     * Register the UI Context where you want to display the splash screen
     *
     * @param context the UI Context
     */
    public void registerPlaceholder(Context context) {
        // Shows a splash at once if an ad is already initialized. Otherwise
        // onInitializationSucceeded shows it once an ad is ready.
        this.context = context;
        displaySplash();
    }

    /**
     * Unregister the UI Context where you want to display the splash screen
     */
    public void unregisterPlaceholder() {
        context = null;
    }

    /**
     * Display a splash (interstitial)
     */
    protected void displaySplash() {
        // All three must hold: no splash started yet by this manager, a UI context registered, and
        // at least one initialized ad. This class never sets splashVisible back to false, so each
        // instance starts at most one SplashActivity.
        if (!splashVisible &&
                context != null &&
                !initializedAds.isEmpty())
        {
            splashVisible = true;
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Get a an initialized ad.
     * @return an ad if an ad is available, or null.
     */
    public Ad getAd() {
        // Removes the ad, so each initialized ad is handed out only once.
        return initializedAds.poll();
    }

    /**
     * Set the push ID you got from a push notification.
     * This information will be used to send push statistics.
     *
     * @param pushId the push ID
     */
    public void setPushId (String pushId) {
        this.pushId = pushId;
    }

    @Override
    public void onInitializationSucceeded(Ad ad) {
        // Queue the ad before displaySplash(), whose check needs a non-empty initializedAds.
        initializedAds.offer(ad);        // add the ad at the good position
        initialiseNextAd();              // call the next ad
        displaySplash();                 // display the splash
    }

    @Override
    public void onInitializationFailed(Ad ad) {
        // Falls back to cohort ads only when no registered ad is left to try.
        if (!initialiseNextAd()) {
            // When there are no more ads, we fallback to cohort data
            initializeCohortAds();
        }
    }

    @Override
    public void onDisplaySucceeded(Ad ad) {
    }

    @Override
    public void onDisplayFailed(Ad ad) {
    }

    @Override
    public void onSplashClick(Ad ad, Context context) {
        // Forwards the stored push ID so the ad's action can attach push statistics.
        ad.onAction(context, pushId);
    }

    @Override
    public void onSplashCancel(Ad ad) {
    }

    public void initializeCohortAds () {
        IAppConfig cfg = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        // Does nothing when no config or no cohort manager is set.
        if (cfg != null && cfg.getCohortManager() != null)
            cfg.getCohortManager().initializeCohortAds();
    }
}
