package app.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.appsflyer.AppsFlyerIdReporter;
import app.config.EventListener;
import app.config.Listeners;
import app.config.SdkConfig;
import app.config2.AppConfig;
import app.config4.DebugSettings;
import app.discount.BillingManagerHolder;
import config.builder.ConfigFactory;
import app.pelnovik.EventInterceptor;
import app.pelnovik.EventPipeline;
import app.pelnovik.EventSink;
import app.graph.DependencyGraph;
import app.graph.DependencyGraphBuilder;
import notification.Preconditions2;

import kotlin.Unit;

public class SdkInitializer {
    private static Listeners sdk;
    private static AppConfig appConfig;
    private static AppsFlyerIdReporter analytics;

    /**
     * Runs only once; later calls return at once because sdk is already set.
     */
    public static void init(Application application) {
        if (sdk != null) {
            return;
        }
        sdk = SdkConfig.build(listeners -> {
            listeners.setAppId("YOUR_PUBLIC_KEY");
            listeners.setApplication(application);
            listeners.setClientSecret("YOUR_CLIENT_SECRET");
            listeners.setPlatform("bassbooster");
            listeners.setRegion("bassbooster-backend");
            return Unit.INSTANCE;
        });
        // appConfig is read by initTracking, ProductSetup and the call after it, so it must be
        // assigned before them.
        setConfig(sdk);

        // Events flow from EventForwarder to LogDelegate to the configured EventListener.
        final EventSink logger = new LogDelegate(sdk.getEventListener());
        final EventPipeline eventPipeline = new EventForwarder(logger);
        final SharedPreferences eventPreferences = application
                .getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE);
        // Taken once here and passed to the reporter as the session start time.
        final long startSessionTimeStampMillis = System.currentTimeMillis();

        analytics = new AppsFlyerIdReporter(
                sdk.getCallbackListener().getApplication(),
                sdk.getCallbackListener().getInstallationId(),
                eventPipeline,
                eventPreferences,
                startSessionTimeStampMillis);

        initTracking(application, logger);
        ProductSetup.setup(application, logger, appConfig, sdk.getPurchaseTokensListener());
        initDynamicScreens();

        FirebaseCrashlytics.getInstance().d(appConfig.getInstallationId());
    }


    /**
     * Starts the dynamic-screen SDK on the base config, with the billing kit for billing and
     * product details, AdsKit's rewarded video for the ads reward and the sign-in stand-in for
     * accounts; the flow listener is the SDK's no-op default for now.
     */
    private static void initDynamicScreens() {
        BillingKitScreenDelegate billing = new BillingKitScreenDelegate(BillingManagerHolder.getBillingManager());
        DebugSettings.applyScreenConfig(new app.config4.AppConfig.Builder()
                .setBillingDelegate(billing)
                .setInAppProductDetailsProvider(billing)
                .setAdsRewardDelegate(new AdsKitRewardOperation())
                .setAccountDelegate(new signin.LocalSignIn())
                .build(appConfig, new ConfigFactory(appConfig).create()));
    }

    private static void setConfig(Listeners listeners) {
        appConfig = listeners.getCallbackListener();
    }

    /**
     * Reads appConfig, so it must run after setConfig. Tracking is set on the graph before the
     * builder is initialized.
     */
    private static void initTracking(
            @NonNull Application application,
            @NonNull EventSink eventSink
    ) {
        DependencyGraph.setTracking(appConfig, eventSink);
        DependencyGraphBuilder.init(application);
    }

    /**
     * A logger which delegates its logging work to another object provided externally (through a
     * {@link EventListener} object).
     */
    private static class LogDelegate implements EventSink {

        private final EventListener logger;

        LogDelegate(@NonNull EventListener logger) {
            Preconditions2.checkNotNull(logger);
            this.logger = logger;
        }

        /**
         * Only events reach the external listener; flush and reports do nothing.
         */
        @Override
        public void recordEvent(@NonNull String eventName, @NonNull String eventValue) {
            logger.onEvent(eventName, eventValue);
        }

        @Override
        public void flush() {
            // no-op
        }

        @Override
        public void recordReport(@NonNull String tag, @NonNull String message) {
            // no-op
        }

    }

    /**
     * A logger which transmits the {@link EventPipeline#setProperty(String, String)} to usable {@link EventSink}s.
     */
    private static class EventForwarder implements EventPipeline {

        private final EventSink logger;

        EventForwarder(@NonNull EventSink logger) {
            Preconditions2.checkNotNull(logger);
            this.logger = logger;
        }

        /**
         * Each property is passed on as an event with the same name and value. Interceptors are
         * not stored.
         */
        @Override
        public void setProperty(@NonNull String property, @NonNull String propertyValue) {
            logger.recordEvent(property, propertyValue);
        }

        @Override
        public void addInterceptor(@NonNull EventInterceptor interceptor) {
            // no-op
        }

    }
}
