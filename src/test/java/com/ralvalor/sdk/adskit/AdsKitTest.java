/*
 * Runs AdsKit under Robolectric with the mediation, consent and bidding classes on the test
 * classpath, and asserts the events it reports. setUp clears every cached singleton by reflection,
 * resets StandInNetwork's error code and delay, creates the AppConfig and initialises the CytaTec
 * manager. init builds the UMP consent manager, opens an activity, initialises AdsKit and
 * registers listeners. Listener events and analytics go into two string lists. Each test drains or
 * advances the main looper so that posted work and timers run before it checks the recorded order.
 */
package com.ralvalor.sdk.adskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.StandInNetwork;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ralvalor.sdk.adskit.banner.BannerContainer;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder;
import com.ralvalor.sdk.adskit.nativead.NativeAdListViewAdapter;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adsconfig.AdOptions;
import adsconfig.InterstitialConfig;
import adsconfig.LocalParams;
import adsconfig.PageControllerImpl;
import app.ads.AdsEventSetup;
import app.ads.appopen.AppOpenAdConfig;
import app.ads.interstitial.InterstitialManager;
import app.config2.AppConfig;
import app.consent.GoogleUmpConsentManager;
import app.timeout.HandlerTimeoutScheduler;
import app.pelnovik.EventSink;
import consent.ConsentManagerHolder;
import consent.ump.UmpConsentManager;
import cytatec.CytaTecManager;
import mobileservice.MobileServices;
import store.StoreDistribution;

/** AdsKit on the AppLovin MAX, UMP and APS stand-ins, set up as ProductSetup sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsKitTest {

    /**
     * Listener events as strings, in arrival order. Tests compare the list's toString output.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each analytics event recorded through the sink, as its type followed by its value.
     */
    private final List<String> analytics = new ArrayList<>();
    private Application app;
    private Activity activity;
    private AppConfig appConfig;

    /**
     * Sink that keeps only recordEvent calls; flush and reports are dropped.
     */
    private final EventSink sink = new EventSink() {
        @Override public void recordEvent(String type, String value) { analytics.add(type + " " + value); }
        @Override public void flush() { }
        @Override public void recordReport(String kind, String content) { }
    };

    /** The app's ad request: fs-home interstitial with a 30 s interval, bn-home banner. */
    private AdsConfig appRequest() {
        // Built against appConfig, so setUp must have created appConfig before this is called.
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.setCmpParams(30, Collections.singletonMap("fs-home", "FULLSCREEN_UNIT"));
        builder.setMediationParams(Collections.singletonMap("bn-home", "BANNER_UNIT"));
        return builder.build(appConfig);
    }

    /** A request with every format, as another app of the kit would give it. */
    private AdsConfig fullRequest() {
        // Overrides the package-level getters to add native and app-open placements. Local params
        // and defaults are null.
        return new AdsConfig() {
            @Override public AppConfig getRequestContext() { return appConfig; }
            @Override InterstitialConfig getCmpParams() { return new InterstitialConfig(30, Collections.singletonMap("fs-home", "FULLSCREEN_UNIT")); }
            @Override LocalParams getLocalParams() { return null; }
            @Override NativeAdsConfig getNativeAdsConfig() { return new NativeAdsConfig(Collections.singletonMap("nt-home", "NATIVE_UNIT")); }
            @Override PageControllerImpl getDefaults() { return null; }
            @Override AdOptions getOptions() { return new AdOptions(new AppOpenAdConfig(Collections.singletonMap("ao-home", "APP_OPEN_UNIT"))); }
        };
    }

    @Before
    public void setUp() throws Exception {
        // Each pair names a class and a static field, and setting each to null makes the next init
        // build fresh instances. A renamed class or field throws here and fails every test.
        for (String[] f : new String[][]{{"com.ralvalor.sdk.adskit.AdsKit", "sInstance"},
                {"app.ads.interstitial2.InterstitialManagerHolder", "instance"},
                {"com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManagerProvider", "manager"},
                {"com.ralvalor.sdk.adskit.internal.nativead.NativeAdsModule", "nativeAdsManager"},
                {"com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule", "appOpenAdManager"},
                {"bannerads.BannerManagerHolder", "instance"}, {"lifecycle.ActivityLifecycleRegistry", "instance"},
                {"consent.ConsentManagerHolder", "instance"}, {"com.applovin.sdk.AppLovinSdk", "instance"},
                {"com.applovin.sdk.AppLovinPrivacySettings", "hasUserConsent"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The network settings are static, so each test starts with no load error and no delay.
        // tearDown resets them after tests that change them.
        StandInNetwork.loadErrorCode = 0;
        StandInNetwork.loadDelayMillis = 0;
        app = RuntimeEnvironment.getApplication();
        appConfig = AppConfig.Companion.create(app, "gcp", "app-id", "token", MobileServices.GMS, StoreDistribution.GOOGLE, true);
        CytaTecManager.INSTANCE.initialize(app, "YOUR_APP_ID", false, false, "SLOT_1", "SLOT_2", "SLOT_3");
    }

    @After
    public void tearDown() {
        StandInNetwork.loadErrorCode = 0;
        StandInNetwork.loadDelayMillis = 0;
    }

    /** Builds the UMP consent manager, opens a screen and initialises AdsKit with the request. */
    private void init(AdsConfig request) {
        // The consent manager that UMP provides goes to AdsKit.init. The idle at the end runs the
        // work that init and the listener setup posted to the main looper.
        UmpConsentManager ump = new UmpConsentManager(app, sink, new UmpConsentManager.TimeoutConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsKit.init(request, ump.getConsentManager());
        AdsEventSetup.init(app, sink);
        AdsKit.addInitialisationListener(() -> events.add("init " + AdsKit.getInitializationStatus()));
        AdsKit.addUserConsentListener(event -> events.add("consent " + event.getStatus()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Skips the consent step, then clears events so tests see only events that follow.
     */
    private void initSkippingConsent(AdsConfig request) {
        init(request);
        AdsKit.skipConsentCheckStep();
        events.clear();
    }

    /** Shows the consent form and answers it with the given button of the stand-in's dialog. */
    private void answerConsentForm(int button) throws InterruptedException {
        // The form appears asynchronously. The loop therefore polls up to 200 times, with 10 ms
        // sleeps and looper idles, about 2000 ms in all, until a dialog shows.
        assertTrue(AdsKit.showConsentActivity(activity));
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        // The clicked button is the consent answer. Idling afterwards delivers the resulting
        // listener and analytics events.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock so timers such as retry delays, banner refresh and timeouts
     * run.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initialisationWaitsForConsentThenGrantedConsentReachesListenersAndAppLovin() throws Exception {
        init(appRequest());
        // Until the form is answered, initialisation stays at the waiting-for-app status.
        assertEquals(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2, AdsKit.getInitializationStatus());

        answerConsentForm(DialogInterface.BUTTON_POSITIVE);

        assertEquals(AdsKit.InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus());
        // Order: the waiting and displaying statuses, two consent events, then mediation and
        // initialised. The granted answer also sets user consent in AppLovin's privacy settings.
        assertEquals("[init INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2, init INITIALIZING_GDPR_DISPLAYING_3, consent 1, consent 2, init INITIALIZING_MEDIATION_4, init INITIALIZED_5]", events.toString());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
        assertTrue(analytics.get(analytics.size() - 1).startsWith("gdpr_google_ump_consent_showing_success"));
    }

    @Test
    public void refusedConsentReachesAppLovinAndPrivacyOptionsFormShows() throws Exception {
        init(appRequest());
        answerConsentForm(DialogInterface.BUTTON_NEGATIVE);

        // A refused answer gives consent status 3 and leaves AppLovin consent false. It also makes
        // privacy options required, so the options form can then be shown and dismissed.
        assertTrue(events.contains("consent 3"));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
        assertTrue(AdsKit.isPrivacyOptionsRequired());

        AdsKit.showPrivacyOptionsForm(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(analytics.get(analytics.size() - 1).startsWith("gdpr_google_ump_privacy_options_form_dismissed"));
    }

    @Test
    public void skippingTheConsentStepInitialisesWithoutAForm() {
        init(appRequest());
        // Skipping reaches the initialised status with no consent event, and user consent is never
        // set in AppLovin at all.
        AdsKit.skipConsentCheckStep();

        assertEquals(AdsKit.InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus());
        assertFalse(events.contains("consent 1"));
        assertFalse(AppLovinPrivacySettings.isUserConsentSet(app));
    }

    @Test
    public void mainScreenInterstitialKeepsOneAtATimeAndTheMinimumIntervalAndReportsRevenue() {
        initSkippingConsent(appRequest());
        List<String> dismissed = new ArrayList<>();
        List<ILRDEventImpressionData> impressions = new ArrayList<>();
        InterstitialManager interstitials = ConsentManagerHolder.getInstance();
        interstitials.addDismissListener(dismissed::add);
        // Records each interstitial status, with the skip reason appended for skipped shows.
        AdsKit.addInterstitialListener(event -> events.add(event.getStatus() + (event instanceof InterstitialEventLayerSdkShowSkipped
                ? " " + ((InterstitialEventLayerSdkShowSkipped) event).getReason() : "")));
        AdsKit.addILRDListener(impressions::add);

        // The first load and show succeed, and a second show while the ad is on screen is skipped
        // as already showing. After the idle the ad is dismissed. A reload then succeeds, but
        // showing again within the 30 interval is skipped as not enough time elapsed.
        assertTrue(interstitials.loadInterstitial(activity));
        assertTrue(interstitials.showInterstitial(activity));
        assertFalse(interstitials.showInterstitial(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitials.loadInterstitial(activity));
        assertFalse(interstitials.showInterstitial(activity));

        assertEquals("[2000, 1003, 1004, 1001, 2001, 1000 already_showing, 1002, 2000, 1003, 1000 not_enough_time_elapsed]", events.toString());
        assertEquals(Collections.singletonList("fs-home"), dismissed);
        // Exactly one impression is reported, of interstitial type, and a paid analytics event
        // carries the FULLSCREEN_UNIT ad unit id.
        assertEquals(1, impressions.size());
        assertEquals(ILRDEventImpressionData.AdType.INTERSTITIAL, impressions.get(0).getAdType());
        assertTrue(analytics.stream().anyMatch(e -> e.startsWith("admediation_paid") && e.contains("\"ad_unit_id\":\"FULLSCREEN_UNIT\"")));
    }

    @Test
    public void failedInterstitialLoadIsRetriedWithBackoffAndNoFillSkipsTheShow() {
        initSkippingConsent(appRequest());
        AdsKit.addInterstitialListener(event -> events.add(event.getStatus() + (event instanceof InterstitialEventLayerSdkShowSkipped
                ? " " + ((InterstitialEventLayerSdkShowSkipped) event).getReason() : "")));
        // Code 204 makes each load fail until it is reset, so the show right after the load is
        // skipped with no_fill.
        StandInNetwork.loadErrorCode = 204;

        assertTrue(AdsKit.loadInterstitial(activity, "fs-home"));
        assertFalse(AdsKit.showInterstitial(activity, "fs-home"));
        // With the error cleared, a retry loads. It has not loaded after 1 s, but has after 2 s in
        // all, so the retry waits between one and two seconds.
        StandInNetwork.loadErrorCode = 0;
        idleFor(1);
        assertFalse(AdsKit.isInterstitialLoaded(activity, "fs-home"));
        idleFor(1);

        assertTrue(AdsKit.isInterstitialLoaded(activity, "fs-home"));
        // Three events, the middle one being the no_fill skip. The failed load shows up in
        // analytics with code 204.
        assertEquals("[2000, 1000 no_fill, 1003]", events.toString());
        assertTrue(analytics.stream().anyMatch(e -> e.startsWith("admediation_failed_to_load") && e.contains("\"code\":204")));
    }

    @Test
    public void bannerShowsWithAnAmazonBidAndRefreshesOnlyWhileVisible() {
        initSkippingConsent(appRequest());
        // Setting the container as content attaches it. The meta placement must be set before
        // showBanner so that it maps to BANNER_UNIT.
        BannerContainer container = new BannerContainer(activity);
        activity.setContentView(container);
        container.setMetaPlacement("bn-home");

        container.showBanner();
        MaxAdView banner = (MaxAdView) container.getChildAt(0);
        assertEquals("BANNER_UNIT", banner.getAdUnitId());
        // The banner holds an Amazon bid response as a local extra parameter.
        assertTrue(banner.getLocalExtraParameter("amazon_ad_response") instanceof DTBAdResponse);
        // Over 10 s the visible banner loads twice, so it refreshed once. While hidden for 60 s it
        // does not load, and showing it again makes it visible and loads it at once.
        idleFor(10);
        assertEquals(2, bannerLoads());
        container.hideBanner();
        idleFor(60);
        assertEquals(2, bannerLoads());
        container.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, bannerLoads());
    }

    /**
     * Counts analytics load events whose value mentions a banner.
     */
    private long bannerLoads() {
        return analytics.stream().filter(e -> e.startsWith("admediation_loaded") && e.contains("\"banner\"")).count();
    }

    @Test
    public void rewardedVideoLoadsBehindTheLoadingScreenShowsAndRewards() {
        initSkippingConsent(appRequest());
        AdsKit.addRewardedVideoListener(event -> events.add(event.getStatus() + " " + event.getMetaPlacement()));

        // showRewardedVideo starts the loading activity, which the test builds from the next
        // started intent. After the idle the ad has loaded and shown, and the screen has finished.
        AdsKit.showRewardedVideo("rv-home");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity loading = Robolectric.buildActivity(LoadingRewardedVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loading.isFinishing());
        assertEquals("[2001 rv-home, 1000 rv-home, 1002 rv-home]", events.toString());
    }

    @Test
    public void rewardedVideoLoadingScreenTimesOut() {
        initSkippingConsent(appRequest());
        List<Integer> timeouts = new ArrayList<>();
        AdsKit.addRewardedVideoListener(event -> {
            if (event instanceof RewardedVideoEventLayerSdkTimeout) timeouts.add(((RewardedVideoEventLayerSdkTimeout) event).getTimeoutSeconds());
        });
        // A 120 000 ms load delay outlasts the loading screen. After 61 s the screen has finished,
        // one timeout of 60 seconds has been reported, and a toast has shown defaultString.
        StandInNetwork.loadDelayMillis = 120_000;

        AdsKit.showRewardedVideo("rv-home");
        Activity loading = Robolectric.buildActivity(LoadingRewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idleFor(61);

        assertTrue(loading.isFinishing());
        assertEquals(Collections.singletonList(60), timeouts);
        assertEquals(app.getString(R.string.defaultString), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdLoadsIntoItsViewAndThePlacerInsertsAds() {
        // fullRequest supplies the nt-home native unit that appRequest lacks.
        initSkippingConsent(fullRequest());
        List<String> loaded = new ArrayList<>();
        AdsKit.addNativeAdListener(event -> events.add(event.getStatus() + " " + event.getMetaPlacement()));
        AdsKitWrapper.CustomNativeAdWrapper nativeAd = AdsKit.createCustomNativeAdWrapper("nt-home");
        nativeAd.setListener(new AdsKitWrapper.CustomNativeAdWrapper.Listener() {
            @Override public void onNativeAdLoaded(String placement) { loaded.add(placement); }
            @Override public void onNativeAdLoadFailed() { loaded.add("failed"); }
            @Override public void onNativeAdClicked() { }
            @Override public void onNativeAdExpired() { }
        });
        FrameLayout slot = new FrameLayout(activity);

        // The binder maps the title to text1 of simple_list_item_1. The ad view is added to the
        // slot synchronously, and its title shows the network's NAME.
        nativeAd.loadNativeAd(slot, new CustomNativeAdViewBinder.Builder().setTitleTextView(android.R.id.text1)
                .build(android.R.layout.simple_list_item_1));
        assertEquals(Collections.singletonList("nt-home"), loaded);
        assertEquals(1, slot.getChildCount());
        assertEquals(StandInNetwork.NAME, ((TextView) slot.findViewById(android.R.id.text1)).getText().toString());

        RecyclerView list = new RecyclerView(activity);
        RecyclerView.Adapter<?> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return new RecyclerView.ViewHolder(new TextView(activity)) { }; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) { }
            @Override public int getItemCount() { return 10; }
        };
        list.setAdapter(items);
        // With these parameters, loadAds inserts one ad into the 10 items, giving 11. destroyAds
        // puts the original adapter back.
        NativeAdsRecyclerViewPlacer placer = AdsKit.installNativeAdsPlacer("nt-home", new NativeAdsRecyclerViewPlacerParameters(
                new NativeAdsRecyclerViewPlacerParameters.NativeAdsPlacerViewBinder.Builder().build(android.R.layout.simple_list_item_1),
                Collections.singletonList(2), 0, -1, -1), list, items, activity);
        placer.loadAds();
        assertEquals(11, list.getAdapter().getItemCount());
        placer.destroyAds();
        assertEquals(items, list.getAdapter());
        // The direct load and the placer's load each report the same status for nt-home.
        assertEquals("[3001 nt-home, 3001 nt-home]", events.toString());
    }

    @Test
    public void theListAdapterWrapperGivesANullItemOfTheWrappedAdapterAsIs() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapped adapter holds a null item, which getItem passes through as null.
        ArrayAdapter<String> items = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, Arrays.asList("first", null));
        NativeAdListViewAdapter wrapper = new NativeAdListViewAdapter.Builder(activity, items,
                android.R.layout.simple_list_item_1).build();
        assertEquals("first", wrapper.getItem(0));
        assertEquals(null, wrapper.getItem(1));
    }

    @Test
    public void appOpenAdLoadsAndShowsWithItsConfig() {
        initSkippingConsent(fullRequest());
        AdsKit.addAppOpenAdListener(event -> events.add(event.getStatus() + " " + event.getMetaPlacement()));

        // Loading makes the ad ready at once. After show and the idle it has been used and is no
        // longer ready.
        AdsKit.loadAppOpenAd("ao-home");
        assertTrue(AdsKit.isAppOpenAdReady("ao-home"));
        AdsKit.showAppOpenAd("ao-home");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdsKit.isAppOpenAdReady("ao-home"));
        assertEquals("[1002 ao-home, 1001 ao-home, 1003 ao-home]", events.toString());
    }

    @Test
    public void consentInfoUpdateThatNeverAnswersTimesOutWithoutAskingConsent() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // A UMP provider whose consent-info update never calls back and reports unknown status,
        // and whose form calls do nothing, so only the manual timeout can answer.
        GoogleUmpConsentManager.UmpSdkProvider silentUmp = new GoogleUmpConsentManager.UmpSdkProvider() {
            @Override public ConsentInformation getConsentInformation(Activity a) {
                return new ConsentInformation() {
                    @Override public void requestConsentInfoUpdate(Activity b, ConsentRequestParameters p,
                            OnConsentInfoUpdateSuccessListener ok, OnConsentInfoUpdateFailureListener ko) { }
                    @Override public int getConsentStatus() { return ConsentStatus.UNKNOWN; }
                    @Override public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return PrivacyOptionsRequirementStatus.UNKNOWN; }
                };
            }
            @Override public void loadConsentForm(android.content.Context c, UserMessagingPlatform.OnConsentFormLoadSuccessListener ok,
                    UserMessagingPlatform.OnConsentFormLoadFailureListener ko) { }
            @Override public void showPrivacyOptionsForm(Activity a, ConsentForm.OnConsentFormDismissedListener l) { }
        };
        // Gets the current activity through a supplier and records analytics as type and value
        // strings. It posts and times on the main handler and uses the silent provider.
        GoogleUmpConsentManager consent = new GoogleUmpConsentManager(app, () -> activity, (type, value) -> analytics.add(type + " " + value),
                handler, new UmpConsentManager.TimeoutConfig(), new HandlerTimeoutScheduler(handler), silentUmp);

        // No answer has come after 2 s. After 3 s in all, the timeout answers once with false, and
        // the last analytics event names the manual timeout.
        consent.loadConsentRequirement(canRequestAds -> { answers.add(canRequestAds); return kotlin.Unit.INSTANCE; });
        idleFor(2);
        assertTrue(answers.isEmpty());
        idleFor(1);

        assertEquals(Collections.singletonList(false), answers);
        assertTrue(analytics.get(analytics.size() - 1).contains("manual_timeout_triggered"));
    }
}
