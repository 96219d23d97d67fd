/*
 * Exposes a static facade over one process-wide AdsKit instance. The instance finds the single
 * mediation wrapper on the classpath by reflection, builds the banner, interstitial, rewarded
 * video, native and app-open managers from an AdsConfig, and forwards most public calls to those
 * managers or to the wrapper. init must run first because it creates sInstance. Most entry points
 * then call ensureInitCalled, and many also call ensureReachInitializationStatus, which compares
 * the wrapper's current status value with a required minimum. Events raised inside the SDK come
 * back through InternalEventBridge, whose delegate routes each event kind to the manager this
 * instance holds. Status changes reported by the wrapper are passed on to every registered
 * InitialisationListener.
 */
package com.ralvalor.sdk.adskit;

import app.ads.appopen.AppOpenAdEvent;
import app.ads.appopen.AppOpenAdListener;
import app.ads.interstitial2.InterstitialManager;
import app.ads.interstitial2.InterstitialManagerHolder;
import lifecycle.ActivityLifecycleRegistry;
import adsconfig.AdOptions;
import adsconfig.InterstitialConfig;
import adsconfig.LocalParams;
import ads.AppOpenAdController;
import ads.NoOpAppOpenAdManager;
import ads.banner.BannerAdapter;
import bannerads.BannerManagerHolder;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdsModule;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManager;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManagerProvider;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;

/**
 * Every public operation is a static method that reads sInstance, so the class behaves as a
 * singleton whose state lives in the instance fields built by the private constructor.
 */
public class AdsKit {

    /**
     * Stays null until the first successful init and is never reassigned afterwards. The static
     * entry points dereference it, so any call made before init either fails in ensureInitCalled
     * or fails on the null reference.
     */
    private static AdsKit sInstance;

    /**
     * Base tag used for logcat output.
     */
    public static final String LOGCAT_TAG = "AdsKit";

    /**
     * This is the ad mediation supported.
     * To get the mediation of a app simply call {@link #getMediation()}
     */
    @Keep
    public enum Mediation {
        /**
         * The only constant, so getMediation checks a single class name. The mediation counts as
         * present when Class.forName can load the wrapper class named here.
         */
        MAX("max", "com.ralvalor.sdk.adskit.AdsKitMax");

        @NonNull
        final String mediationId;
        /**
         * Fully qualified name of the AdsKitWrapper implementation. It is used both to detect the
         * dependency and to instantiate the wrapper reflectively through its public no-argument
         * constructor.
         */
        @NonNull
        final String wrapperFullClassName;

        Mediation(@NonNull String mediationId, @NonNull String wrapperFullClassName) {
            this.mediationId = mediationId;
            this.wrapperFullClassName = wrapperFullClassName;
        }

        /**
         * Returns the identifier of this mediation.
         */
        @NonNull
        public String getMediationId() {
            return mediationId;
        }
    }

    /**
     * The status values increase in initialization order, and ensureReachInitializationStatus
     * relies on that order. For example, a current INITIALIZING_MEDIATION_4 (value 4) satisfies a
     * required INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 (value 2), while IDLE_0 (value 0) does
     * not. A new status must receive a value that keeps this order.
     */
    @Keep
    public enum InitializationStatus {
        /**
         * AdsKit has not been initialized yet
         */
        IDLE_0(0),

        /**
         * AdsKit is initializing the GDPR consent step.
         */
        INITIALIZING_GDPR_1(1),

        /**
         * AdsKit is waiting for the app to call either
         * {@link AdsKit#skipConsentCheckStep()} or {@link AdsKit#showConsentActivity(Activity)}.
         */
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2(2),

        /**
         * The consent activity is being displayed.
         */
        INITIALIZING_GDPR_DISPLAYING_3(3),

        /**
         * Mediation is initializing.
         */
        INITIALIZING_MEDIATION_4(4),

        /**
         * AdsKit is initialized.
         */
        INITIALIZED_5(5);

        /**
         * The number associated with the status.
         * Useful to know the order of status when we need to check if it has been reached.
         */
        final int value;

        InitializationStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Receives no status argument, so an implementation has to call getInitializationStatus to
     * learn the new state.
     */
    @Keep
    public interface InitialisationListener {
        void onChanged();
    }

    /**
     * Filled by addInitialisationListenerInternal, which skips duplicates, and iterated by the
     * wrapper's initialization callback. A listener that adds or removes listeners from inside
     * onChanged changes this ArrayList during that iteration, and the iterator then throws
     * ConcurrentModificationException.
     */
    @NonNull
    private final List<InitialisationListener> initialisationListeners = new ArrayList<>();

    @NonNull
    private final AdsKitWrapper adsKitWrapper;

    @NonNull
    private final Application application;

    @NonNull
    private final RewardedVideoManager rewardedVideoManager;

    @NonNull
    private final NativeAdManager nativeAdsManager;

    @NonNull
    private final InterstitialManager interstitialManager;

    @NonNull
    private final BannerAdapter bannerManager;
    /**
     * Null when init(AdsConfig) was used. isPrivacyOptionsRequired and showPrivacyOptionsForm
     * check for null before using it. The user-consent listener methods do not use this field;
     * they go through adsKitWrapper.getConsentManager() instead.
     */
    private final ConsentManager consentManager;

    /**
     * Holds either the module-provided controller or a NoOpAppOpenAdManager, depending on whether
     * the config carries an app-open configuration.
     */
    @NonNull
    private final AppOpenAdController appOpenAdManager;

    /**
     * Turns a missing class into null so that callers can use the result as a presence test.
     * Class.forName also initializes the class it loads, and errors other than
     * ClassNotFoundException still propagate.
     */
    @Nullable private static Class<?> classForNameOrNull(@NonNull String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    /**
     * Counts the mediations whose wrapper class can be loaded. If none is found it throws after
     * the loop, and if a second one is found it throws at that point. The lookup runs again on
     * every call; nothing is cached.
     */
    @NonNull
    public static Mediation getMediation() {
        Mediation mediation = null;
        for (Mediation it : Mediation.values()) {
            if (classForNameOrNull(it.wrapperFullClassName) != null) {
                if (mediation == null) {
                    mediation = it;
                } else {
                    throw new IllegalStateException("Your application cannot depends on several mediation of ads-kit.)");
                }
            }
        }
        if (mediation == null) {
            throw new IllegalStateException("No mediation supported. Check your dependencies. You should depend on one - and only one - mediation.");
        }
        return mediation;
    }

    /**
     * Needs a public no-argument constructor on the wrapper class. Reflective failures are
     * rethrown as IllegalStateException, and a class that does not implement AdsKitWrapper fails
     * the cast with ClassCastException.
     */
    @NonNull private static AdsKitWrapper instantiateAdsKitWrapper(@NonNull Class<?> wrapperClass) {
        try {
            return (AdsKitWrapper) wrapperClass.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the class a second time after getMediation has confirmed it is present. The null
     * branch can only be reached if that second lookup gives a different answer.
     */
    @NonNull
    private static AdsKitWrapper instantiateAdsKitWrapper() {
        Class<?> wrapperClass = classForNameOrNull(getMediation().wrapperFullClassName);
        if (wrapperClass == null) {
            throw new IllegalStateException("Internal adsKit issue. getMediation() should have thrown");
        }
        return instantiateAdsKitWrapper(wrapperClass);
    }

    /**
     * Use this method to check the current {@link InitializationStatus}.
     */
    @NonNull
    public static InitializationStatus getInitializationStatus() {
        // The wrapper owns the status, so this method only forwards to it once init has created
        // the instance.
        ensureInitCalled();
        return sInstance.adsKitWrapper.getInitializationStatus();
    }

    /**
     * Construction order: install the event bridge, start the wrapper's initialization, then build
     * each manager from the wrapper's sub-wrappers and the config. The event delegate and the
     * status callback read the instance's fields at the moment they are called, not when they are
     * created.
     */
    private AdsKit(@NonNull AdsKitWrapper adsKitWrapper, @NonNull AdsConfig adRequest, @Nullable ConsentManager consentManager) {
        Precondition.checkNotNull(adsKitWrapper);
        Precondition.checkNotNull(adRequest);

        // Every module below receives this Application rather than an Activity context, so the
        // managers can outlive any single screen.
        this.application = adRequest.getRequestContext().getApplication();
        this.adsKitWrapper = adsKitWrapper;

        // Each callback resolves its manager through the static accessors below, using the
        // AdsKit.this instance, so the routing always targets the managers of the instance that
        // installed the bridge.
        InternalEventBridge.install(new InternalEventBridge.Delegate() {
            @Override
            public void onNativeAdEvent(@NonNull NativeAdEvent event) {
                getNativeAdsManager(AdsKit.this).notifyNativeAdListeners(event);
            }

            @Override
            public void onInterstitialEvent(@NonNull InterstitialEvent event) {
                getInterstitialManager(AdsKit.this).notifyEvent(event);
            }

            @Override
            public void onRewardedVideoEvent(@NonNull RewardedVideoEvent event) {
                getRewardedVideoManager(AdsKit.this).dispatchEvent(event);
            }

            @Override
            public void onBannerEvent(@NonNull BannerEvent event) {
                getBannerManager(AdsKit.this).notifyEvent(event);
            }

            @Override
            public void onAppOpenAdEvent(@NonNull AppOpenAdEvent appOpenAdEvent) {
                getAppOpenAdManager(AdsKit.this).notifyEvent(appOpenAdEvent);
            }
        });

        // The first argument comes from getFirstMediationPlacement, which throws
        // IllegalStateException when the config offers none, so the constructor can fail here
        // before any manager is built.
        adsKitWrapper.initialize(getFirstMediationPlacement(adRequest), adRequest,
                consentManager, new AdsKitWrapper.InitializationCallback() {
            @MainThread
            @Override
            public void onInitializationStatusChanged() {
                // getInitialisationListeners returns a raw List, hence the cast. Listeners run in
                // insertion order.
                for (InitialisationListener it : (List<InitialisationListener>) AdsKit.getInitialisationListeners(AdsKit.this)) {
                    it.onChanged();
                }
            }
        });
        this.consentManager = consentManager;

        // A single registry is shared by the interstitial and rewarded video setups that follow.
        ActivityLifecycleRegistry activityLifecycleRegistry = ActivityLifecycleRegistry
                .getInstance(this.application);

        // The banner holder is initialized first, and its shared instance is then read back into
        // the field.
        BannerManagerHolder.init(this.application,
                adsKitWrapper.getBannerManagerWrapper(),
                adRequest.getLocalParams()
        );
        this.bannerManager = BannerManagerHolder.getInstance();

        // The interstitial holder is given the lifecycle registry and the config's getCmpParams
        // value. That is the same value getFirstMediationPlacement checks first.
        InterstitialManagerHolder.init2(
                this.application,
                adsKitWrapper.getInterstitialManagerWrapper(),
                activityLifecycleRegistry,
                adRequest.getCmpParams()
        );
        this.interstitialManager = InterstitialManagerHolder.getInstance();

        AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper =
                adsKitWrapper.getRewardedVideoManagerWrapper();
        adRequest.getDefaults();
        // The fourth argument is passed as null. The manager is read back from the provider once
        // init returns.
        RewardedVideoManagerProvider.init(
                this.application,
                rewardedVideoManagerWrapper,
                activityLifecycleRegistry,
                null
        );
        this.rewardedVideoManager = RewardedVideoManagerProvider.getManager();

        // The native ads module takes the config's NativeAdsConfig, which may be the source of the
        // first mediation placement when neither of the other configs is present.
        NativeAdsModule.init(application, adRequest.getNativeAdsConfig());
        this.nativeAdsManager = NativeAdsModule.provideNativeAdsManager();

        // Without an app-open config, app-open calls go to a NoOpAppOpenAdManager and the wrapper's
        // getAppOpenAdManagerWrapper is not consulted.
        AdOptions options = adRequest.getOptions();
        if (options != null && options.getAppOpenAdConfig() != null) {
            AppOpenAdModule.init(adsKitWrapper.getAppOpenAdManagerWrapper(), options.getAppOpenAdConfig());
            this.appOpenAdManager = AppOpenAdModule.provideAppOpenAdManager();
        } else {
            this.appOpenAdManager = new NoOpAppOpenAdManager();
        }
    }

    /**
     * These package-level accessors expose the instance fields to the bridge delegate and to the
     * status callback in the constructor.
     */
    @NonNull static NativeAdManager getNativeAdsManager(@NonNull AdsKit instance) {
        return instance.nativeAdsManager;
    }

    static BannerAdapter getBannerManager(@NonNull AdsKit instance) {
        return instance.bannerManager;
    }

    @NonNull static List getInitialisationListeners(@NonNull AdsKit instance) {
        return instance.initialisationListeners;
    }

    @NonNull
    static RewardedVideoManager getRewardedVideoManager(@NonNull AdsKit instance) {
        return instance.rewardedVideoManager;
    }

    @NonNull
    static InterstitialManager getInterstitialManager(@NonNull AdsKit instance) {
        return instance.interstitialManager;
    }

    static AppOpenAdController getAppOpenAdManager(@NonNull AdsKit instance) {
        return instance.appOpenAdManager;
    }

    /**
     * Guard used by most public entry points. It gives a clear IllegalStateException instead of a
     * NullPointerException when sInstance has not been set.
     */
    private static void ensureInitCalled() {
        if (sInstance == null) {
            throw new IllegalStateException("AdsKit.init never called.");
        }
    }

    /**
     * Picks the config to read with a fixed precedence: getCmpParams first, then getLocalParams,
     * then getNativeAdsConfig. The first non-null config wins even if its map would give a worse
     * answer. Example: with cmpParams null and localParams mapping "a" to "p1", the method returns
     * "p1" and never looks at nativeAdsConfig. If all three are null, it throws
     * IllegalStateException.
     */
    private String getFirstMediationPlacement(AdsConfig adRequest) {
        InterstitialConfig cmpParams = adRequest.getCmpParams();
        if (cmpParams != null) {
            return extractFirstElement(cmpParams.getMediationPlacements());
        }

        adRequest.getDefaults();

        LocalParams localParams = adRequest.getLocalParams();
        if (localParams != null) {
            return extractFirstElement(localParams.getMediationPlacements());
        }

        NativeAdsConfig nativeAdsConfig = adRequest.getNativeAdsConfig();
        if (nativeAdsConfig != null) {
            return extractFirstElement(nativeAdsConfig.getMetaToMediationPlacement());
        }

        throw new IllegalStateException("There is no metaPlacement in config AdsConfig which can be used.");
    }

    /**
     * Returns the value stored under the first key in the map's iteration order. That order is
     * insertion order for a LinkedHashMap and unspecified for a HashMap. An empty map throws
     * NoSuchElementException from next(), and a key mapped to null yields null.
     */
    @NonNull private static String extractFirstElement(@NonNull Map<String, String> map) {
        final String firstKey = map.keySet().iterator().next();
        return map.get(firstKey);
    }

    /**
     * Brings up the debugger UI of the mediation SDK.
     */
    public static void showMediationDebugger() {
        // Requires init to have run. sInstance is dereferenced without ensureInitCalled, so an
        // earlier call fails with NullPointerException.
        sInstance.showMediationDebuggerInternal();
    }

    private void showMediationDebuggerInternal() {
        adsKitWrapper.showMediationDebugger();
    }

    /**
     * Add an {@link InitialisationListener} which will be called when
     * {@link #getInitializationStatus()} has changed.
     */
    public static void addInitialisationListener(@NonNull final InitialisationListener listener) {
        // Like showMediationDebugger, this method dereferences sInstance directly, so it can only
        // be used after init.
        sInstance.addInitialisationListenerInternal(listener);
    }

    /**
     * The duplicate check relies on equals, so a listener that is equal to one already registered
     * is ignored and is notified only once per change.
     */
    private void addInitialisationListenerInternal(final InitialisationListener listener) {
        if (initialisationListeners.contains(listener)) {
            return;
        }
        initialisationListeners.add(listener);
    }

    /**
     * Remove a previously added {@link InitialisationListener}
     */
    public static void removeInitialisationListener(@NonNull final InitialisationListener listener) {
        sInstance.removeInitialisationListenerInternal(listener);
    }

    /**
     * Removes the first equal entry. Removing a listener that is not present has no effect.
     */
    private void removeInitialisationListenerInternal(final InitialisationListener listener) {
        initialisationListeners.remove(listener);
    }

    /**
     * Initialize the SDK.
     * Use {@link #addInitialisationListener(InitialisationListener)} to be notified when
     * {@link #getInitializationStatus()} changes.
     * <p>
     * If this method has already been called, this call will be ignored (as if this was a no-op).
     */
    public static void init(@NonNull final AdsConfig adRequest) {
        // Passing a null consent manager makes isPrivacyOptionsRequired return false and
        // showPrivacyOptionsForm do nothing.
        init(adRequest, null);
    }

    /**
     * Initialize the SDK with an optional {@link ConsentManager}.
     * Use {@link #addInitialisationListener(InitialisationListener)} to be notified when
     * {@link #getInitializationStatus()} changes.
     * <p>
     * If this method has already been called, this call will be ignored (as if this was a no-op).
     */
    public static void init(@NonNull final AdsConfig adRequest, @Nullable final ConsentManager consentManager) {
        // The null check runs before the instance check, so a null config is rejected even after a
        // successful init. Later calls with a different config or consent manager are ignored.
        // sInstance is assigned only after the constructor returns, so if the constructor throws,
        // sInstance stays null and init can be called again.
        Precondition.checkNotNull(adRequest);
        if (sInstance == null) {
            AdsKitWrapper adsKitWrapper = instantiateAdsKitWrapper();
            sInstance = new AdsKit(adsKitWrapper, adRequest, consentManager);
        }
    }

    /**
     * Informs AdsKit that it can continue the initialisation without showing the consent activity.
     * <p>
     * Throws {@link IllegalStateException} unless {@link #getInitializationStatus()} has reached
     * {@link InitializationStatus#INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2}.
     */
    public static void skipConsentCheckStep() {
        // The status check is a minimum, not an exact match, so the call also passes at later
        // statuses. What happens then is up to the wrapper.
        ensureInitCalled();
        final String wrongStatusMessage = "skipConsentCheckStep() failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        );
        sInstance.adsKitWrapper.skipConsentCheckStep();
    }

    /**
     * getInitializationStatus checks ensureInitCalled again. The message combines both status
     * names with the caller's text so a failure shows where it came from and which step was
     * missing.
     */
    private static void ensureReachInitializationStatus(String wrongStatusMessage,
                                                        @NonNull final InitializationStatus initializationStatusToReach) {
        final InitializationStatus currentInitializationStatus = getInitializationStatus();
        if (currentInitializationStatus.value < initializationStatusToReach.value) {
            String errorMessage = "Wrong initializationStatus."
                    + " currentInitializationStatus: " + currentInitializationStatus
                    + ". initializationStatusToReach: " + initializationStatusToReach
                    + ". " + wrongStatusMessage;
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Call this method to explicitly display the consent activity.
     * It requires {@link #getInitializationStatus()} to have reached
     * {@link InitializationStatus#INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2}.
     *
     * @return true if the consent activity is shown, false if the user consent does not need
     * to be asked.
     */
    public static boolean showConsentActivity(@NonNull final Activity activity) {
        ensureInitCalled();
        final String wrongStatusMessage = "showConsentActivity() failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        );

        // When the wrapper reports that consent need not be asked, the method returns false and
        // opens no activity. True means only that showConsentActivity was handed to the wrapper.
        if (!sInstance.adsKitWrapper.shouldAskUserConsent()) {
            return false;
        }

        sInstance.adsKitWrapper.showConsentActivity(activity);
        return true;
    }

    /**
     * Manually check if privacy options need to be displayed on the app.
     * Returns false when no {@link ConsentManager} was given to init.
     *
     * @see ConsentManager#isPrivacyOptionsRequired()
     */
    @AnyThread
    public static boolean isPrivacyOptionsRequired() {
        // Requires full initialization, unlike skipConsentCheckStep, which accepts the earlier
        // waiting status.
        ensureInitCalled();
        final String wrongStatusMessage = "isPrivacyOptionsRequired() failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );

        if (sInstance.consentManager == null) {
            return false;
        }

        return sInstance.consentManager.isPrivacyOptionsRequired();
    }

    /**
     * Shows the privacy options form of the {@link ConsentManager}, if one was given to init.
     */
    @MainThread
    public static void showPrivacyOptionsForm(final @NonNull Activity activity) throws JSONException {
        ensureInitCalled();
        final String wrongStatusMessage = "showPolicyOptionsUpdateForm() failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );

        if (sInstance.consentManager == null) {
            return;
        }

        // The completion callback is a Kotlin function that returns Unit.INSTANCE and does nothing
        // else, so this method cannot report when the form closes.
        sInstance.consentManager.showPrivacyOptionsForm(activity, () -> Unit.INSTANCE);
    }

    /**
     * Adds an {@link AppOpenAdListener} to the app open ad manager.
     */
    public static void addAppOpenAdListener(@NonNull final AppOpenAdListener listener) {
        // Registration only needs init, not a particular status. With no app-open config, the
        // listener goes to the NoOpAppOpenAdManager.
        ensureInitCalled();
        sInstance.appOpenAdManager.addListener(listener);
    }

    /**
     * Removes an {@link AppOpenAdListener} from the app open ad manager.
     */
    public static void removeAppOpenAdListener(@NonNull final AppOpenAdListener listener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.removeListener(listener);
    }

    /**
     * This is a simple proxy to {@link AppOpenAdController#isAppOpenAdReady(String)}.
     *
     * @see AppOpenAdController
     */
    public static boolean isAppOpenAdReady(@NonNull final String appOpenAdPlacement) {
        // Load, show and readiness checks for app-open ads all require INITIALIZED_5. The
        // placement is included in the failure message.
        ensureInitCalled();
        final String wrongStatusMessage = "isAppOpenAdReady(" + appOpenAdPlacement + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        return sInstance.appOpenAdManager.isAppOpenAdReady(appOpenAdPlacement);
    }

    /**
     * This is a simple proxy to {@link AppOpenAdController#loadAppOpenAd(String)}.
     *
     * @see AppOpenAdController
     */
    public static void loadAppOpenAd(@NonNull final String appOpenAdPlacement) {
        ensureInitCalled();
        final String wrongStatusMessage = "loadAppOpenAd(" + appOpenAdPlacement + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        sInstance.appOpenAdManager.loadAppOpenAd(appOpenAdPlacement);
    }

    /**
     * This is a simple proxy to {@link AppOpenAdController#showAppOpenAd(String)}.
     *
     * @see AppOpenAdController
     */
    public static void showAppOpenAd(@NonNull final String appOpenAdPlacement) {
        ensureInitCalled();
        final String wrongStatusMessage = "showAppOpenAd(" + appOpenAdPlacement + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        sInstance.appOpenAdManager.showAppOpenAd(appOpenAdPlacement);
    }

    /**
     * This is a simple proxy to {@link BannerAdapter#addListener(BannerListener)}.
     */
    public static void addBannerListener(@NonNull final BannerListener listener) {
        // Banner listeners only need init and are added to the shared banner instance.
        ensureInitCalled();
        sInstance.bannerManager.addListener(listener);
    }

    /**
     * This is a simple proxy to {@link BannerAdapter#removeListener(BannerListener)}.
     */
    public static void removeBannerListener(@NonNull final BannerListener listener) {
        ensureInitCalled();
        sInstance.bannerManager.removeListener(listener);
    }

    /**
     * Add an {@link InterstitialListener}.
     */
    public static void addInterstitialListener(@NonNull InterstitialListener listener) {
        // Interstitial listeners can be added before initialization finishes, so they can observe
        // events that arrive during it.
        ensureInitCalled();
        sInstance.addInterstitialListenerInternal(listener);
    }

    private void addInterstitialListenerInternal(InterstitialListener listener) {
        interstitialManager.addListener(listener);
    }

    /**
     * Remove an {@link InterstitialListener}.
     */
    public static void removeInterstitialListener(@NonNull InterstitialListener listener) {
        ensureInitCalled();
        sInstance.removeInterstitialListenerInternal(listener);
    }

    private void removeInterstitialListenerInternal(InterstitialListener listener) {
        interstitialManager.removeListener(listener);
    }

    /**
     * Check if the interstitial is loaded.
     */
    public static boolean isInterstitialLoaded(@NonNull final Activity activity,
                                               @NonNull final String interstitialId) {
        // Unlike load and show, this check needs only init, not INITIALIZED_5.
        ensureInitCalled();
        return sInstance.isInterstitialLoadedInternal(activity, interstitialId);
    }

    private boolean isInterstitialLoadedInternal(Activity activity, String interstitialId) {
        return interstitialManager.isInterstitialLoaded(activity, interstitialId);
    }

    /**
     * Load an interstitial so that it is ready to be displayed when the appropriate show method
     * is called.
     */
    public static boolean loadInterstitial(@NonNull final Activity activity,
                                           @NonNull final String interstitialId) {
        // Requires INITIALIZED_5. The boolean comes straight from the interstitial manager.
        ensureInitCalled();
        final String wrongStatusMessage = "loadInterstitial(" + interstitialId + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        return sInstance.loadInterstitialInternal(activity, interstitialId);
    }

    private boolean loadInterstitialInternal(Activity activity, String interstitialId) {
        return interstitialManager.loadInterstitial(activity, interstitialId);
    }

    /**
     * Display an interstitial.
     */
    public static boolean showInterstitial(@NonNull final Activity activity,
                                           @NonNull final String interstitialId) {
        // A null mediation placement is passed on unchanged, so the manager decides what placement
        // to use.
        return showInterstitial(activity, interstitialId, null);
    }

    /**
     * Display an interstitial, with the same behaviour as {@link #showInterstitial(Activity, String)}
     * but allow to set the mediation placement.
     */
    public static boolean showInterstitial(@NonNull final Activity activity,
                                           @NonNull final String interstitialId,
                                           @Nullable final String mediationPlacement) {
        // Requires INITIALIZED_5. The failure message includes both the interstitial id and the
        // placement, which may be null.
        ensureInitCalled();
        final String wrongStatusMessage = "showInterstitial("
                + interstitialId + ", " + mediationPlacement + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        return sInstance.showInterstitialInternal(activity, interstitialId, mediationPlacement);
    }

    private boolean showInterstitialInternal(Activity activity, String interstitialId, String mediationPlacement) {
        return interstitialManager.showInterstitial(activity, interstitialId, mediationPlacement);
    }

    /**
     * Call this method to add a {@link RewardedVideoListener}
     */
    public static void addRewardedVideoListener(@NonNull final RewardedVideoListener listener) {
        // Rewarded video listeners only need init, so they can be registered before mediation is
        // ready.
        ensureInitCalled();
        sInstance.rewardedVideoManager.addListener(listener);
    }

    /**
     * Remove a {@link RewardedVideoListener} previously added.
     */
    public static void removeRewardedVideoListener(@NonNull final RewardedVideoListener listener) {
        ensureInitCalled();
        sInstance.rewardedVideoManager.removeListener(listener);
    }

    /**
     * Check if a rewarded video is loaded or not.
     */
    public static boolean isRewardedVideoLoaded(@NonNull final String rewardedVideoId) {
        // Answered by the manager's isRewardedVideoAvailable and does not require INITIALIZED_5.
        ensureInitCalled();
        return sInstance.isRewardedVideoLoadedInternal(rewardedVideoId);
    }

    private boolean isRewardedVideoLoadedInternal(String rewardedVideoId) {
        return rewardedVideoManager.isRewardedVideoAvailable(rewardedVideoId);
    }

    /**
     * Load a rewarded video.
     * Request an ad to the mediation.
     */
    public static boolean loadRewardedVideo(@NonNull final String rewardedVideoId) {
        // Requires INITIALIZED_5. The returned flag is whatever the manager's preloadRewardedVideo
        // gives.
        ensureInitCalled();
        final String wrongStatusMessage = "loadRewardedVideo(" + rewardedVideoId + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        return sInstance.loadRewardedVideoInternal(rewardedVideoId);
    }

    private boolean loadRewardedVideoInternal(String rewardedVideoId) {
        return rewardedVideoManager.preloadRewardedVideo(rewardedVideoId);
    }

    /**
     * Display a rewarded video through the loading rewarded video activity.
     */
    public static void showRewardedVideo(@NonNull final String rewardedVideoId) {
        showRewardedVideo(rewardedVideoId, null);
    }

    /**
     * Same as the one-argument overload, but lets the caller name the mediation placement.
     * Requires INITIALIZED_5.
     */
    public static void showRewardedVideo(@NonNull final String rewardedVideoId,
                                         @Nullable final String mediationPlacement) {
        ensureInitCalled();
        final String wrongStatusMessage = "showRewardedVideo("
                + rewardedVideoId + ", " + mediationPlacement + ") failed";
        AdsKit.ensureReachInitializationStatus(
                wrongStatusMessage,
                InitializationStatus.INITIALIZED_5
        );
        sInstance.showRewardedVideoInternal(rewardedVideoId, mediationPlacement);
    }

    /**
     * The video is shown by starting LoadingRewardedVideoActivity from the Application context
     * rather than from a caller activity. No result is returned, so callers learn the outcome only
     * through listener events.
     */
    private void showRewardedVideoInternal(String rewardedVideoId, String mediationPlacement) {
        LoadingRewardedVideoActivity.startActivity(
                application,
                rewardedVideoId,
                mediationPlacement
        );
    }

    /**
     * Add a {@link NativeAdListener}.
     */
    public static void addNativeAdListener(@NonNull final NativeAdListener listener) {
        // Native ad listeners are registered on the module's manager, which also receives native
        // events from the bridge.
        ensureInitCalled();
        sInstance.nativeAdsManager.addNativeAdListener(listener);
    }

    /**
     * Remove a {@link NativeAdListener} previously added.
     */
    public static void removeNativeAdListener(@NonNull final NativeAdListener listener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.removeNativeAdListener(listener);
    }

    /**
     * Sets whether the app is muted or not.
     */
    public static void setMuted(boolean muted) {
        // Calls sInstance without ensureInitCalled, so it must follow init. The flag is forwarded
        // to the wrapper.
        sInstance.setMutedInternal(muted);
    }

    private void setMutedInternal(boolean muted) {
        adsKitWrapper.setMuted(muted);
    }

    /**
     * Allow to add a {@link ILRDListener}.
     */
    public static void addILRDListener(@NonNull final ILRDListener listener) {
        // ILRD listeners are kept by the wrapper, not by this class.
        ensureInitCalled();
        sInstance.adsKitWrapper.addILRDListener(listener);
    }

    /**
     * Allow to remove a {@link ILRDListener} previously added.
     */
    public static void removeILRDListener(@NonNull final ILRDListener listener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.removeILRDListener(listener);
    }

    /**
     * Allow to get the height of a banner.
     */
    public static int getBannerHeightPx(final Activity activity) {
        // Needs only init. The value is whatever the banner manager's getAdaptiveBannerWidth
        // returns for the activity.
        ensureInitCalled();
        return sInstance.getBannerHeightPxInternal(activity);
    }

    private int getBannerHeightPxInternal(final Activity activity) {
        return bannerManager.getAdaptiveBannerWidth(activity);
    }

    /**
     * Allow the creation of a {@link AdsKitWrapper.CustomNativeAdWrapper}.
     */
    public static AdsKitWrapper.CustomNativeAdWrapper createCustomNativeAdWrapper(
            @NonNull final String nativeAdId
    ) {
        // The wrapper builds a fresh native ad wrapper for each call. The caller owns it and is
        // expected to call destroyNativeAd when finished.
        ensureInitCalled();
        return sInstance.adsKitWrapper.createCustomNativeAdWrapper(nativeAdId);
    }

    /**
     * Install a native ads recycler view placer
     *
     * @see NativeAdsRecyclerViewPlacer
     * @see NativeAdsRecyclerViewPlacerParameters
     */
    public static NativeAdsRecyclerViewPlacer installNativeAdsPlacer(
            @NonNull final String nativeAdId,
            @NonNull final NativeAdsRecyclerViewPlacerParameters parameters,
            @NonNull final RecyclerView recyclerView,
            @NonNull final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalRecyclerViewAdapter,
            @NonNull final Activity activity
    ) {
        ensureInitCalled();

        // nativeAdId fills the wrapper's mediationPlacement parameter. Building the placer needs
        // init but not a particular initialization status.
        NativeAdsRecyclerViewPlacer nativeAdsPlacer = sInstance.adsKitWrapper.installNativeAdsRecyclerViewPlacer(
                nativeAdId,
                parameters,
                recyclerView,
                originalRecyclerViewAdapter,
                activity
        );
        return nativeAdsPlacer;
    }

    /**
     * Add a {@link UserConsentListener}.
     *
     * @see ConsentManager#addUserConsentListener(UserConsentListener)
     */
    public static void addUserConsentListener(@NonNull final UserConsentListener listener) {
        ensureInitCalled();
        // Uses the wrapper's consent manager, not the optional one given to init, so these
        // listener methods work even when init received null.
        sInstance.adsKitWrapper.getConsentManager().addUserConsentListener(listener);
    }

    /**
     * Remove a {@link UserConsentListener} previously added.
     *
     * @see ConsentManager#removeUserConsentListener(UserConsentListener)
     */
    public static void removeUserConsentListener(@NonNull final UserConsentListener listener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.getConsentManager().removeUserConsentListener(listener);
    }
}
