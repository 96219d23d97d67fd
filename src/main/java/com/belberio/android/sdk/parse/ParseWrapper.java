package com.belberio.android.sdk.parse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;

import bolts.Continuation;
import bolts.Task;

import com.belberio.android.sdk.parse.ads.AdsData;
import com.belberio.android.sdk.parse.ads.splash.FrequencySplashStrategy;
import com.belberio.android.sdk.parse.ads.splash.Splash;
import com.belberio.android.sdk.parse.ads.splash.SplashActivity;
import com.belberio.android.sdk.parse.ads.splash.SplashRequest;
import com.belberio.android.sdk.parse.ads.splash.SplashStrategy;
import com.belberio.android.sdk.parse.push.Push;
import com.belberio.android.sdk.parse.stats.EventNameConfig;
import com.belberio.android.sdk.parse.stats.ParseStats;
import com.belberio.android.sdk.parse.utils.Localization;
import com.parse.FunctionCallback;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Facilitate the use of Parse.com services.
 */
public final class ParseWrapper {

    /**
     * A fetched splash with this source is dropped unless the caller passed testAllowed.
     */
    private static final String SOURCE_TEST_ONLY = "djit-test";
    private static final String FUNCTION_FETCH_AD_SPLASH = "fetchAd";

    /**
     * This is set only by Initializer.initialize. Every static accessor goes through getInstance
     * and throws until it is set.
     */
    private static ParseWrapper sInstance;

    boolean mIsTempered;
    private final Context mAppContext;
    private final ParseInstallation mParseInstallation;
    private final Store mStore;

    /**
     * This session state is held in memory only and resets when the process restarts.
     */
    private String mLastClickedSplashId;
    private Splash mLoadedSplash;
    private EventNameConfig mEventNameConfig;
    private String mLastClickedPushId;
    private String mLastOpenAppEventId;


    /**
     * Only the application context is kept, so the singleton never holds an Activity.
     */
    private ParseWrapper(Application application, ParseInstallation parseInstallation, Store store, EventNameConfig eventNameConfig, boolean isTempered) {
        mAppContext = application.getApplicationContext();
        mParseInstallation = parseInstallation;
        mStore = store;
        mEventNameConfig = eventNameConfig;
        mIsTempered = isTempered;
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param sku      sku of the bought in-app, used as event id
     * @param pushId   ID of the related push
     * @param splashId ID of the related splash
     * @param source   source of the purchase
     * @return task telling the result of the saving
     */
    public static Task<Void> logStoreBoughtInApp(String sku, String pushId, String splashId, String source) {
        // The sku is used as the event id. Null push, splash or source values are still put into
        // the map as null entries.
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), sku);

        params.put(Params.PARAM_PUSH_ID, pushId);
        params.put(Params.PARAM_SPLASH_ID, splashId);
        params.put(Params.PARAM_SOURCE, source);
        return logEvent(getEventNameConfig().getEventNameStoreBoughtInApp(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param utmCampaign utm_campaign
     * @param utmMedium   utm_medium
     * @param utmSource   utm_source
     * @return task telling the result of the saving
     */
    public static Task<Void> logInstallReferrer(String utmCampaign, String utmMedium, String utmSource) {
        Map<String, String> params = ParseStats.buildBaseParams(getAppContext());
        params.put(Params.PARAM_UTM_CAMPAIGN, utmCampaign);
        params.put(Params.PARAM_UTM_MEDIUM, utmMedium);
        params.put(Params.PARAM_UTM_SOURCE, utmSource);
        return logEvent(getEventNameConfig().getEventNameInstallReferrer(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @return task telling the result of the saving
     */
    public static Task<Void> logOpenStore(String eventId) {
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), eventId);
        return logEvent(getEventNameConfig().getEventNameOpenStore(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param push the push clicked by the user
     * @return task telling the result of the saving
     */
    public static Task<Void> logClickPush(Push push) {
        // The push id is stored before logging. A later splash log attaches it when the app was
        // opened with "openNotificationDist".
        setLastClickedPushId(push.getId());
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), "click");
        params.put(Params.PARAM_PUSH_ID, push.getId());
        return logEvent(getEventNameConfig().getEventNamePush(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param pushId ID of the push for which we log the stat
     * @return task telling the result of the saving
     */
    public static Task<Void> logValidatePush(String pushId) {
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), "validate");
        params.put(Params.PARAM_PUSH_ID, pushId);
        return logEvent(getEventNameConfig().getEventNamePush(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param splash the splash which became visible
     * @return task telling the result of the saving
     */
    public static Task<Void> logDisplaySplash(Splash splash) {
        return logSplash(splash, "display");
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param splash the splash clicked
     * @return task telling the result of the saving
     */
    public static Task<Void> logClickSplash(Splash splash) {
        // The id is stored even if the log task later fails.
        setLastClickedSplashId(splash.getId());
        return logSplash(splash, "click");
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param splash the splash dismissed
     * @return task telling the result of the saving
     */
    public static Task<Void> logDismissSplash(Splash splash) {
        return logSplash(splash, "dismiss");
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param openAppEventId ID of the origin of the event
     * @return task telling the result of the saving
     */
    public static Task<Void> logOpenApp(String openAppEventId) {
        // This must run before any splash is logged, because logSplash checks which event opened
        // the app.
        setLastOpenAppEventId(openAppEventId);
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), openAppEventId);

        return logEvent(getEventNameConfig().getEventNameOpenApp(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param splash  the splash
     * @param eventId ID of the origin of the event
     * @return task telling the result of the saving
     */
    private static Task<Void> logSplash(Splash splash, String eventId) {
        Map<String, String> params = ParseStats.buildParamsWithEventId(getAppContext(), eventId);
        params.put(Params.PARAM_SPLASH_ID, splash.getId());
        params.put(Params.PARAM_SOURCE, splash.getSource());
        // The push id is attached only when the last open-app event was "openNotificationDist". If
        // no push was clicked in this process, the value put is null.
        if("openNotificationDist".equals(getLastOpenAppEventId())) {
            params.put(Params.PARAM_PUSH_ID, getLastClickedPushId());
        }
        return logEvent(getEventNameConfig().getEventNameSplash(), params);
    }

    /**
     * Maintains data which should be sent to server to keep Stats.
     *
     * @param eventName -&gt; Event name to log into Parse Analytics
     * @param params    -&gt; Map added to the event
     * @return task telling the result of the saving
     */
    public static Task<Void> logEvent(String eventName, Map<String, String> params) {
        // Null params are rejected here. An empty map is passed on unchanged.
        if (params == null) {
            throw new IllegalArgumentException("Params can't be null. Consider using logEvent(String) instead.");
        } else {
            return ParseAnalytics.trackEventInBackground(eventName, params);
        }
    }

    public static void displaySplashIfAppropriate(Activity requestingActivity, Class<? extends SplashActivity> adSplashActivity) {
        // This default uses a FrequencySplashStrategy and does not allow test splashes.
        displaySplashIfAppropriate(requestingActivity, adSplashActivity, new FrequencySplashStrategy(requestingActivity));
    }

    public static void displaySplashIfAppropriate(Activity requestingActivity, Class<? extends SplashActivity> adSplashActivity, SplashStrategy splashStrategy) {
        // The returned request is discarded, so callers of this overload cannot cancel the
        // activity launch.
        displaySplashIfAppropriate(requestingActivity, adSplashActivity, splashStrategy, false);
    }

    /**
     * There are three outcomes. NOT_APPROPRIATE means nothing is shown. FINISHED means an already
     * loaded splash is shown at once. Otherwise the request is returned in its initial state while
     * the fetch runs, and setting it to CANCELLED stops the later launch.
     */
    public static SplashRequest displaySplashIfAppropriate(Activity requestingActivity, final Class<? extends SplashActivity> adSplashActivity, SplashStrategy splashStrategy, final boolean testAllowed) {

        final SplashRequest request = new SplashRequest();

        if (!splashStrategy.isSplashAppropriate()) {
            request.setState(SplashRequest.State.NOT_APPROPRIATE);
        } else if (ParseWrapper.getLoadedSplash() != null) {

            // An already loaded splash is shown without fetching. It stays loaded until
            // clearLoadedSplash is called.
            Intent intent = new Intent(requestingActivity, adSplashActivity);
            requestingActivity.startActivity(intent);
            request.setState(SplashRequest.State.FINISHED);

        } else {

            final Context applicationContext = requestingActivity != null ? requestingActivity.getApplicationContext() : null;
            // The activity is held weakly so a slow fetch does not keep it alive. If it has been
            // collected, the launch is skipped.
            final WeakReference<? extends Activity> wrRequestingActivity = new WeakReference<>(requestingActivity);
            final Map<String, Object> functionParams = buildSplashRequestParams(applicationContext);
            ParseCloud.callFunctionInBackground(FUNCTION_FETCH_AD_SPLASH, functionParams, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> splashMap, ParseException parseException) {

                    // On a fetch error nothing happens, and the request keeps its initial state.
                    if (parseException == null) {
                        final Splash splash = Splash.valueOf(splashMap);
                        // A test splash is dropped before its images load, so it is never stored
                        // as the loaded splash.
                        if (!testAllowed && SOURCE_TEST_ONLY.equals(splash.getSource())) {
                            return;
                        }

                        // Bolts runs this continuation only when loadImages succeeded. A failed or
                        // cancelled task skips it.
                        Splash.loadImages().onSuccess(new Continuation<Void, Object>() {
                            @Override
                            public Object then(Task<Void> imagesTask) throws Exception {

                                Exception error = imagesTask.getError();
                                Activity requestingActivity = wrRequestingActivity.get();

                                if (error != null) {
                                    throw error;
                                } else {

                                    // The splash is stored before the cancel check. A cancelled
                                    // request still leaves it loaded, and the next call shows it
                                    // without fetching.
                                    ParseWrapper.setLoadedSplash(splash);

                                    if (!SplashRequest.State.CANCELLED.equals(request.getState())) {
                                        // If the activity is gone, the state is not set to
                                        // FINISHED even though the splash is now loaded.
                                        if (requestingActivity != null) {
                                            Intent intent = new Intent(requestingActivity, adSplashActivity);
                                            requestingActivity.startActivity(intent);
                                            request.setState(SplashRequest.State.FINISHED);
                                        }
                                    }
                                }

                                return null;

                            }
                        });

                    }

                }
            });

        }

        return request;
    }

    /**
     * Width and height are always sent as portrait values. A landscape screen of 1920x1080 is sent
     * as width 1080 and height 1920.
     */
    private static Map<String, Object> buildSplashRequestParams(Context applicationContext) {

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        Map<String, Object> params = new HashMap<>();
        // Display metrics come from the wrapper's own context, not the parameter, so they are
        // available even when applicationContext is null.
        DisplayMetrics displayMetrics = getAppContext().getResources().getDisplayMetrics();
        String language = Localization.getLanguage();
        String country = Localization.getCountry();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width > height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        params.put(Params.PARAM_SPLASH_PLATFORM, "android");
        params.put(Params.PARAM_SPLASH_LANGUAGE, language);
        params.put(Params.PARAM_SPLASH_COUNTRY, country);
        // This sends the channel list currently held on the installation, the same one
        // updateChannels writes.
        params.put(Params.PARAM_CHANNELS, installation.getList(Params.PARAM_CHANNELS));
        params.put(Params.PARAM_WIDTH_PORTRAIT, width);
        params.put(Params.PARAM_HEIGHT_PORTRAIT, height);
        params.put(Params.PARAM_DISMISSED_SOURCES, AdsData.loadFrom(applicationContext).getDismissedSources());

        return params;
    }

    public static Initializer with(Application application) {
        // This throws only once initialize has run. Calling with() twice before that creates two
        // independent Initializers.
        if (sInstance != null) throw new IllegalStateException("ParseWrapper is already initialized");
        return new Initializer(application);
    }

    /**
     * This replaces the whole channel list with extraChannels, the store channel and the installed
     * app channels. Extra channels given to the Initializer are not kept and are dropped unless
     * passed again here.
     */
    public static void updateChannels(Collection<? extends String> extraChannels) {
        ParseWrapper instance = getInstance();
        ParseInstallation parseInstallation = instance.mParseInstallation;
        List<String> channels = new ArrayList<>();
        channels.addAll(extraChannels);
        channels.add(instance.mStore.getChannel());
        channels.addAll(getInstalledAppChannels(instance.mAppContext));
        if (updateChannels(parseInstallation, channels)) {
            // The save runs only when the channel set changed, and its result is not observed.
            parseInstallation.saveInBackground();
        }
    }

    public static String getInstallationId() {
        return getInstance().mParseInstallation.getInstallationId();
    }

    public static EventNameConfig getEventNameConfig() {
        return getInstance().mEventNameConfig;
    }

    public static Store getStore() {
        return getInstance().mStore;
    }

    public static Splash getLoadedSplash() {
        return getInstance().mLoadedSplash;
    }

    private static void setLoadedSplash(Splash loadedSplash) {
        getInstance().mLoadedSplash = loadedSplash;
    }

    public static void clearLoadedSplash() {
        getInstance().mLoadedSplash = null;
    }

    public static String getLastClickedSplashId() {
        return getInstance().mLastClickedSplashId;
    }

    private static void setLastClickedSplashId(String splashId) {
        getInstance().mLastClickedSplashId = splashId;
    }

    public static String getLastClickedPushId() {
        return getInstance().mLastClickedPushId;
    }

    private static void setLastClickedPushId(String pushId) {
        getInstance().mLastClickedPushId = pushId;
    }

    private static void setLastOpenAppEventId(String openAppEventId) {
        getInstance().mLastOpenAppEventId = openAppEventId;
    }

    public static String getLastOpenAppEventId() {
        return getInstance().mLastOpenAppEventId;
    }

    private static Context getAppContext() {
        return getInstance().mAppContext;
    }

    private static ParseWrapper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("ParseWrapper not initialized. Call ParseWrapper.with(Application).initialize(String, String) from your Application.onCreate()");
        } else {
            return sInstance;
        }
    }

    /**
     * This returns the value passed to initialize.
     */
    public static boolean isTempered() {
        return getInstance().mIsTempered;
    }

    private static List<String> getInstalledAppChannels(Context context) {
        // The HashSet removes family channels shared by several installed apps. The returned order
        // is unspecified.
        Set<String> channels = new HashSet<>();
        for (DjitApp djitApp : DjitApp.values()) {
            if (djitApp.isInstalled(context)) {
                Collections.addAll(channels, djitApp.getChannels());
            }
        }
        return new ArrayList<>(channels);
    }

    private static String getDeviceId(Context context) {
        String deviceId;

        if (context == null) {
            deviceId = null;
        } else {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The method falls back to a random UUID when there is no context or ANDROID_ID is null,
        // so the result then differs on every call.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }

    /**
     * Ensure that localization related params set in ParseInstallation are
     * consistent with the currently selected Locale.
     *
     * @param parseInstallation the installation to tweak
     */
    private static void initializeLocalization(ParseInstallation parseInstallation) {
        // Values are put only when they differ from the stored ones, so an unchanged locale leaves
        // these fields untouched.
        String newLanguage = Localization.getLanguage();
        String newCountry = Localization.getCountry();
        String oldLanguage = parseInstallation.getString(Params.PARAM_SPLASH_LANGUAGE);
        if (oldLanguage == null || !newLanguage.equals(oldLanguage)) {
            parseInstallation.put(Params.PARAM_SPLASH_LANGUAGE, newLanguage);
        }
        String oldCountry = parseInstallation.getString(Params.PARAM_SPLASH_COUNTRY);
        if (oldCountry == null || !newCountry.equals(oldCountry)) {
            parseInstallation.put(Params.PARAM_SPLASH_COUNTRY, newCountry);
        }
    }

    /**
     * Channels are compared as sets, so order and duplicates are ignored: [a, b, b] counts as
     * equal to [b, a]. This returns true only when the list was replaced, and saving is left to
     * the caller.
     */
    private static boolean updateChannels(ParseInstallation parseInstallation, List<String> newChannels) {
        if (newChannels == null) {
            throw new IllegalArgumentException("Channels to use can't be null.");
        } else {
            // We can retrieve existing values
            List<String> oldChannels = parseInstallation.getList(Params.PARAM_CHANNELS);
            // A missing list counts as empty, so an empty new list on a fresh installation causes
            // no update.
            if (oldChannels == null) {
                oldChannels = new ArrayList<>();
            }

            // Update channels if needed.
            boolean update;
            if (oldChannels.containsAll(newChannels) && newChannels.containsAll(oldChannels)) {
                // Same arrays, don't update.
                update = false;
            } else {
                parseInstallation.put(Params.PARAM_CHANNELS, newChannels);
                update = true;
            }

            return update;
        }
    }

    /**
     * This builder defaults to GOOGLE_PLAY, LOG_LEVEL_NONE and a default EventNameConfig until the
     * setters change them.
     */
    public static final class Initializer {


        private final Application mApplication;
        private final List<String> mChannels;
        private Store mStore;
        private int mLogLevel;
        private EventNameConfig mEventNameConfig;

        private Initializer(Application application) {
            mApplication = application;
            mChannels = new ArrayList<>();
            mStore = Store.GOOGLE_PLAY;
            mLogLevel = Parse.LOG_LEVEL_NONE;
            mEventNameConfig = new EventNameConfig();
        }

        public Initializer addExtraChannel(String channelName) {
            mChannels.add(channelName);
            return this;
        }

        public Initializer addExtraChannels(Collection<? extends String> channelNames) {
            mChannels.addAll(channelNames);
            return this;
        }

        public Initializer setLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Initializer setStore(Store store) {
            mStore = store;
            return this;
        }

        public Initializer setEventNameConfig(EventNameConfig eventNameConfig) {
            mEventNameConfig = eventNameConfig;
            return this;
        }

        /**
         * Here the save starts before sInstance is assigned, while the Task variant assigns
         * sInstance first.
         */
        public void initialize(String applicationId, String clientId, boolean isTempered, SaveCallback saveCallback) {
            if (saveCallback == null)
                throw new IllegalArgumentException("saveCallback can't be null. Consider using initialize(String, String) instead.");

            ParseInstallation parseInstallation = doInitialization(applicationId, clientId);

            parseInstallation.saveInBackground(saveCallback);

            ParseWrapper.sInstance = new ParseWrapper(mApplication, parseInstallation, mStore, mEventNameConfig, isTempered);
        }

        /**
         * The returned task is the installation save.
         */
        public Task<Void> initialize(String applicationId, String clientId, boolean isTempered) {
            ParseInstallation parseInstallation = doInitialization(applicationId, clientId);

            ParseWrapper.sInstance = new ParseWrapper(mApplication, parseInstallation, mStore, mEventNameConfig, isTempered);

            return parseInstallation.saveInBackground();
        }

        private ParseInstallation doInitialization(String applicationId, String clientId) {
            // Parse must be initialized before getCurrentInstallation is called.
            Parse.initialize(mApplication, applicationId, clientId);
            Parse.setLogLevel(mLogLevel);
            ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
            ParseWrapper.initializeLocalization(parseInstallation);

            // The store channel and the channels of installed apps are always added.
            mChannels.add(mStore.getChannel());
            mChannels.addAll(ParseWrapper.getInstalledAppChannels(mApplication));
            // The result is ignored because both initialize variants save the installation anyway.
            ParseWrapper.updateChannels(parseInstallation, mChannels);
            return parseInstallation;
        }

    }

}
