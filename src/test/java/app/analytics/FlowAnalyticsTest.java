/*
 * Robolectric tests that check events arrive at a local event collector server. The collector is
 * started and the events URL property pointed at it before any test runs, and both are undone
 * after the last test. Each test then triggers events, by calling a flow listener directly,
 * through an IAP performance tracker, or by clicking SDK pages served by a local configuration
 * server. It then polls the collector until the expected event type shows up and checks the
 * event's fields.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.analytics.events.LoggerFactory;
import app.config2.AppConfig;
import app.config4.FlowEventListener;
import app.graph.DependencyGraph;
import app.lanvimex.DistantAssetPerformanceTracker;
import app.manifest.AppManifest;
import app.network.HttpClientHolder;
import app.sollevik.config.DefaultServiceUrls;
import app.threading.MainThreadSchedulerProvider;
import app.time.TimeManagerFactory;
import app.worker.TaskRunnerFactoryProvider;
import asset.tracking.network.HttpTrackingNetworkClient;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ralvalor.android.sdk.dynamic_screen.PageActionsTest;
import com.ralvalor.android.sdk.dynamic_screen.PlacementTest;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import dynamicscreen.ConfigurationServer;
import events.collector.EventCollector;
import iap.tracking.DistantIapPerfTracker;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import mobileservice.MobileServices;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import store.StoreDistribution;

/**
 * Flow analytics: the dynamic-screen listener that the app's LoggerFactory makes over the app's
 * event sink, and the SDK's performance posts, both reaching the event collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that the app's event pipeline is built here, pointed at this collector.
@Config(instrumentedPackages = "app.analytics")
public class FlowAnalyticsTest {
    /**
     * One collector, shared by every test in the class.
     */
    private static EventCollector collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new EventCollector(0);
        // Set before the first test, so the event pipeline reads the collector's address when it
        // is built.
        System.setProperty("pelnovik.events.url", collector.url());
    }

    @AfterClass
    public static void stopCollector() {
        // Closed after all tests have run.
        collector.close();
        // Points the property at a fixed local address, so later test classes do not post to the
        // closed collector.
        System.setProperty("pelnovik.events.url", "http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        // Overwrites the tracking-URL override that the performance test sets, so the next test
        // does not inherit the collector address.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_tracking_url", "");
    }

    private static JSONObject awaitEvent(String type) throws Exception {
        // Any value matches, since every string contains the empty string.
        return awaitEvent(type, "");
    }

    /** Lets time pass until an event of the given type, whose value holds the given text, has reached the collector. */
    private static JSONObject awaitEvent(String type, String inValue) throws Exception {
        // Up to 100 rounds. Each advances the main looper by 500 ms of looper time and sleeps 50
        // ms of real time so background sends can finish: about 5 s real time and 50 s of looper
        // time in all. After that it fails with AssertionError listing what was collected.
        for (int i = 0; i < 100; i++) {
            for (JSONObject event : collector.events()) {
                // A missing value reads as an empty string through optString. The first event
                // matching both the type and the text is returned.
                if (type.equals(event.getString("event_type")) && event.optString("value").contains(inValue)) return event;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        throw new AssertionError(type + " not collected: " + collector.events());
    }

    @Test
    public void pageOpenedActionAndPageClosedReachTheAppsEventPipeline() throws Exception {
        // the listener the app hands the SDK, over the event sink that the app's start built
        FlowEventListener listener = LoggerFactory.INSTANCE.createLogger(DependencyGraph.INSTANCE.getEventSink());
        // These two strings come back as placement_key and placement_request_id below.
        FlowEventListener.AllLayersData all = new FlowEventListener.AllLayersData("onboarding", "request-1");
        // 120 is the elapsed time the page event must report as elapsed_ms_since_flow_started.
        FlowEventListener.PageLayer page = new FlowEventListener.PageLayer("pack", "graph", 120, "flow",
                "container-1", "page-1", new HashSet<>(Arrays.asList("ds_supported_feature_web_view")));

        // Created, action, destroyed: the three calls are checked one at a time below.
        listener.onPageCreated(all, page);
        listener.onEmbeddedViewActionPerformed(all, new FlowEventListener.EmbeddedViewLayer("pack", "graph", 300,
                "flow", "container-1", "page-1", "view-1"), "purchase", "sku.weekly");
        listener.onPageDestroyed(all, page);

        // The event's value field is itself a JSON string, so it is parsed again.
        JSONObject opened = new JSONObject(awaitEvent("ds3_pgl_page_displayed").getString("value"));
        assertEquals("onboarding", opened.getString("placement_key"));
        assertEquals("request-1", opened.getString("placement_request_id"));
        assertEquals("container-1", opened.getString("page_container_id"));
        assertEquals("page-1", opened.getString("page_id"));
        assertEquals(120, opened.getLong("elapsed_ms_since_flow_started"));
        // The single capability in the PageLayer's set becomes element 0 of page_capabilities.
        assertEquals("ds_supported_feature_web_view", opened.getJSONArray("page_capabilities").getString(0));
        // The embedded view id, action type and action value pass through unchanged.
        JSONObject action = new JSONObject(awaitEvent("ds3_evl_action_done").getString("value"));
        assertEquals("view-1", action.getString("embedded_view_id"));
        assertEquals("purchase", action.getString("action_type"));
        assertEquals("sku.weekly", action.getString("action_value"));
        // The dismissed event carries the same page and flow ids as the PageLayer.
        JSONObject closed = new JSONObject(awaitEvent("ds3_pgl_page_dismissed").getString("value"));
        assertEquals("page-1", closed.getString("page_id"));
        assertEquals("flow", closed.getString("navigation_flow_id"));
    }

    @Test
    public void performancePostsReachTheCollectorThroughTheTrackingSetting() throws Exception {
        // Sends the SDK's performance posts to the collector; tearDown overwrites it again.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_tracking_url", collector.url());
        // An app config for Google services and Google distribution, from which the app token and
        // service URLs below are taken.
        AppConfig config = AppConfig.Companion.create(RuntimeEnvironment.getApplication(), "gcp", "app-id", "app-token",
                MobileServices.GMS, StoreDistribution.GOOGLE, false);
        // the performance sender as the SDK's TrackerFactory builds it, fed by the IAP tracker
        DistantAssetPerformanceTracker sender = new DistantAssetPerformanceTracker(config.getAppToken(),
                new DefaultServiceUrls(config), new HttpTrackingNetworkClient(HttpClientHolder.INSTANCE.getClient()),
                new MainThreadSchedulerProvider().create(), new TaskRunnerFactoryProvider().createFactory().create("perf"));
        // install-1 must come back as installation_id in the posted event.
        AppManifest manifest = new AppManifest("install-1", "1.0", "3.01.00", Collections.emptyMap(),
                Collections.emptySet(), "en", "sw360dp", Collections.emptyMap());
        DistantIapPerfTracker iap = new DistantIapPerfTracker(manifest, sender, new TimeManagerFactory().create());

        List<String> products = Arrays.asList("sku.weekly", "sku.yearly");
        // A configuration id, an attempt id and two products; each is checked in the posted event.
        iap.trackLoadingStarted("config-1", "attempt-1", products);

        JSONObject started = awaitEvent("distant_iap_loading_started");
        assertEquals("attempt-1", started.getString("attempt_id"));
        assertEquals("install-1", started.getString("installation_id"));
        // details is a JSON string inside the event, holding the configuration id and both product
        // ids.
        JSONObject details = new JSONObject(started.getString("details"));
        assertEquals("config-1", details.getString("dynamic_configuration_id"));
        // Two, matching the two products passed to trackLoadingStarted.
        assertEquals(2, details.getJSONArray("product_ids").length());
    }

    @Test
    public void buyAndSignInResultsAndAClosedPageReachTheCollectorUnderTheirEventNames() throws Exception {
        // Puts ds.test.weekly in BillingClient's static catalog before the SDK starts; the finally
        // block clears it.
        BillingClient.CATALOG.put("ds.test.weekly", new ProductDetails("ds.test.weekly", "$1.99", 1_990_000, "USD"));
        // Serves the page configurations from the dynamic_screen/actions test resource folder.
        ConfigurationServer server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/actions").toURI()));
        // Points the SDK's configuration URL at that server.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        try {
            PlacementTest.Companion.startSdk(RuntimeEnvironment.getApplication());
            ActivityController<PageContainerActivity> buy = PageActionsTest.show("buy");
            // With paid still false, the first Buy must end in buy_failed.
            PageActionsTest.click(buy.get(), "Buy");
            awaitEvent("ds3_operation_buy_failed");
            // Setting paid lets the second Buy end in buy_succeeded.
            BillingClient.paid = true;
            PageActionsTest.click(buy.get(), "Buy");
            awaitEvent("ds3_operation_buy_succeeded");
            // After the successful buy the page finishes. Driving the activity through pause, stop
            // and destroy then makes the SDK send the dismissed event.
            PlacementTest.Companion.await(buy.get()::isFinishing);
            buy.pause().stop().destroy();
            // Matches on the raw value text, so only the dismissal of the buy placement counts.
            awaitEvent("ds3_pgl_page_dismissed", "\"placement_key\":\"buy\"");

            Activity signIn = PageActionsTest.show("signin").get();
            PageActionsTest.type(signIn, "email", "ada@example.com");
            PageActionsTest.type(signIn, "password", "bass");
            PageActionsTest.click(signIn, "Register");
            PageActionsTest.click(signIn, "Register");
            awaitEvent("ds3_operation_register_failed");
            // A wrong password makes the login end in login_failed.
            PageActionsTest.type(signIn, "password", "wrong");
            PageActionsTest.click(signIn, "Log in");
            awaitEvent("ds3_operation_login_failed");
        } finally {
            server.close();
            ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
            BillingClient.CATALOG.clear();
            BillingClient.paid = false;
        }
        // Gathers the distinct operation event types from everything collected.
        Set<String> operations = new HashSet<>();
        for (JSONObject event : collector.events()) {
            if (event.getString("event_type").startsWith("ds3_operation_")) operations.add(event.getString("event_type"));
        }
        // Set equality means no other ds3_operation_ type reached the collector, for example no
        // register_succeeded or login_succeeded.
        assertEquals(new HashSet<>(Arrays.asList("ds3_operation_buy_failed", "ds3_operation_buy_succeeded",
                "ds3_operation_register_failed", "ds3_operation_login_failed")), operations);
    }
}
