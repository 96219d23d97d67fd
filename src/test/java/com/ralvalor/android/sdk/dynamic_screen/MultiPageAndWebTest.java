/*
 * Drives multi-page containers and web pages end to end under Robolectric. setUp seeds the shared
 * billing catalog with one product, starts a configuration server over /dynamic_screen/multi, and
 * starts the SDK with the steps, fixed and web placements. Its listener records step, survey and
 * web-page events into three lists. launch requests a placement, has the page-container add-on
 * start PageContainerActivity from a plain host activity, and waits until its pager has pages.
 * Helpers then swipe, click buttons on the visible page and read the indicator, advancing the main
 * looper so animations end before each check.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.belberio.bassboost.BassboostApplication;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView;
import com.ralvalor.sdk.billingkit.BillingConfig;
import com.ralvalor.sdk.billingkit.BillingKit;
import com.ralvalor.sdk.billingkit.BillingModule;

import app.close_action.CloseAction;
import app.config2.AppConfig;
import app.config4.DebugSettings;
import app.config4.DefaultLayerListener;
import app.config4.FlowEventListener;
import app.config4.SdkFeature;
import app.sdk2.SolleVikSdk;
import app.settings.BillingKitScreenDelegate;
import config.builder.ConfigFactory;
import dynamicconfig.sync.SynchronizationManager;
import dynamicscreen.ConfigurationServer;
import ids.Lookup;
import mobileservice.MobileServices;
import placement.PlacementRequest;
import store.StoreDistribution;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Multi-page containers and web pages, from a configuration the configuration server stand-in
 * serves, through the placement request and the page-container add-on's launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BassboostApplication.class)
public class MultiPageAndWebTest {
    /**
     * The one product put into the catalog; the web test asks the bridge for its details and buys
     * it.
     */
    private static final String SKU = "ds.test.weekly";

    private Application app;
    private ConfigurationServer server;
    /**
     * Step events in callback order, as "next <step> <payload>", "previous <step>" or "last <step>
     * <payload>".
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * Web-page actions as "<page url> <type>=<value>".
     */
    private final List<String> webActions = new ArrayList<>();
    private final List<String> surveyAnswers = new ArrayList<>();
    /**
     * Controller of the last launched container, kept so tearDown can destroy it if the test has
     * not.
     */
    private ActivityController<PageContainerActivity> shown;

    private static void await(BooleanSupplier condition) {
        // Adapts the BooleanSupplier to the Kotlin helper through a method reference.
        PlacementTest.Companion.await(condition::getAsBoolean);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // CATALOG is static and shared between tests, so it is cleared before this test's single
        // product is added.
        BillingClient.CATALOG.clear();
        // The amount 1_990_000 matches the "$1.99" price at one million units per currency unit.
        BillingClient.CATALOG.put(SKU, new ProductDetails(SKU, "$1.99", 1_990_000, "USD"));
        server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/multi").toURI()));
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());

        Map<String, Set<SdkFeature>> placements = new HashMap<>();
        // Three placements, none with feature requirements.
        for (String key : new String[] {"steps", "fixed", "web"}) placements.put(key, Collections.emptySet());
        startScreens(app, placements, new DefaultLayerListener() {
            @Override
            public void onSurveyStepCompleted(FlowEventListener.AllLayersData data, String container, int step,
                    boolean buy, boolean login, boolean register, String question, List<String> answers, String payload) {
                // Survey steps are logged with the step index and payload. Answers are logged as
                // the question followed by the list's toString, for example "genre [rock]".
                steps.add("next " + step + " " + payload);
                surveyAnswers.add(question + " " + answers);
            }

            @Override
            public void onStepCompleted(FlowEventListener.AllLayersData data, String container, int step,
                    boolean buy, boolean login, boolean register) {
                steps.add("previous " + step);
            }

            @Override
            public void onEventStepCompleted(FlowEventListener.AllLayersData data, String container, String payload,
                    int step, boolean buy, boolean login, boolean register) {
                steps.add("last " + step + " " + payload);
            }

            @Override
            public void onWebPageAction(FlowEventListener.AllLayersData data, FlowEventListener.WebPageLayer layer,
                    String type, String value) {
                webActions.add(layer.getWebPageUrl() + " " + type + "=" + value);
            }
        });
    }

    /**
     * Starts the SDK on the app with a connected billing kit, the given placements and listener,
     * and waits until the configuration server's configuration is synchronized.
     */
    static void startScreens(Application app, Map<String, Set<SdkFeature>> placements, FlowEventListener listener) throws Exception {
        // The SDK keeps its first instance for the process; each test starts it on its own application.
        Field instance = SolleVikSdk.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and set with a null target;
        // clearing it lets the next start build a fresh SDK.
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig baseConfig = AppConfig.Companion.create(app, "gcp", "app-id", "app-token", MobileServices.GMS, StoreDistribution.GOOGLE, false);
        BillingKit kit = new BillingModule(new BillingConfig.Builder().build(baseConfig)).getBillingKit();
        // connect does not wait for the kit; the await below blocks until it reports Initialized,
        // so the delegate built next works with a ready kit.
        kit.getLifecycle().connect();
        await(() -> kit.getLifecycle().getStatus() instanceof BillingKit.Lifecycle2.Status.Initialized);
        // One delegate serves as both the billing delegate and the in-app product details
        // provider.
        BillingKitScreenDelegate billing = new BillingKitScreenDelegate(kit);
        DebugSettings.applyScreenConfig(new app.config4.AppConfig.Builder()
                .setBillingDelegate(billing)
                .setInAppProductDetailsProvider(billing)
                .setAppPlacementKeyToRequirements(placements)
                .setListener(listener)
                .build(baseConfig, new ConfigFactory(baseConfig).create()));
        SynchronizationManager sync = SolleVikSdk.Companion.getSynchronizationManager();
        // The placements come from the synchronized configuration, so this method returns only
        // after the status reaches SYNCHRONIZED.
        sync.synchronize(SynchronizationManager.SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);
        await(() -> sync.getStatus() == SynchronizationManager.SynchronizationStatus.SYNCHRONIZED);
    }

    @After
    public void tearDown() {
        // The web test destroys its container itself; the isDestroyed check keeps the lifecycle
        // from being driven a second time.
        if (shown != null && !shown.get().isDestroyed()) shown.pause().stop().destroy();
        server.close();
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
        BillingClient.CATALOG.clear();
    }

    /** The placement's container, shown by the activity that the add-on launches from an app screen. */
    private PageContainerActivity launch(String placementKey) throws InterruptedException {
        PlacementRequest request = SolleVikSdk.Companion.getPlacementManager().requestPlacement(placementKey);
        // A bare host activity. Robolectric records the startActivity call in the host's shadow
        // instead of starting anything, so the intent can be read back below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SolleVikSdk.Companion.getPageContainerAddOn$bassboost()
                .launch(host, request, CloseAction.CloseActionBehaviour.FINISH, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The controller is kept in shown for tearDown.
        shown = Robolectric.buildActivity(PageContainerActivity.class, started).setup();
        PageContainerActivity activity = shown.get();
        // The pager may be filled after setup, so the wait requires it to be present, shown and
        // non-empty.
        await(() -> activity.findViewById(R.id.h) != null && activity.findViewById(R.id.h).isShown()
                && ((ViewPager) activity.findViewById(R.id.h)).getAdapter().getCount() > 0);
        settle(activity.findViewById(R.id.h));
        return activity;
    }

    /** Lets the pager's scroll animation run to its end. */
    private static void settle(ViewPager pager) {
        // Sixty frames of 16 ms, about 960 ms of looper time. computeScroll is called on each
        // frame to apply the scroller's position, so the pager reaches its target page before the
        // test reads it.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private static void swipeLeft(ViewPager pager) {
        // All events share this down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the width, 10 ms apart, take x from 90% to 10%; with a width of 1000
        // that is 900 down to 100 in 100 ms.
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.08f;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(pager);
    }

    /** The selected dot of the foreground page's step indicator. */
    private static int indicatorStep(Activity activity) {
        // Reads the indicator inside the R.id.d layer and returns -1 when no dot is selected.
        ViewGroup indicator = activity.findViewById(R.id.d).findViewById(R.id.ds_step_indicator_id);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (indicator.getChildAt(i).isSelected()) return i;
        }
        return -1;
    }

    /** The button of the moving page that the pager shows. */
    private static void click(ViewPager pager, String id) {
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A child whose left edge equals the pager's scroll offset is the page in view; if the
            // pager is still mid-scroll, no child matches and the assertion fails.
            if (child.getLeft() - pager.getScrollX() == 0) page = child;
        }
        assertNotNull(page);
        // Ids from the served layout are resolved by their "@+id/" name.
        page.findViewById(Lookup.instance().resolve("@+id/" + id)).performClick();
        // Settles so any page change started by the click has finished before the caller asserts.
        settle(pager);
    }

    private static View staticTitle(Activity activity, int step) {
        ViewGroup statics = activity.findViewById(R.id.g);
        // Static pages sit in R.id.g in step order, so the child at the step index holds that
        // step's title.
        return statics.getChildAt(step).findViewById(Lookup.instance().resolve("@+id/static_title"));
    }

    @Test
    public void stepsMoveBySwipeAndByTheirActionsWithIndicatorLayersAndFading() throws Exception {
        PageContainerActivity activity = launch("steps");
        ViewPager pager = activity.findViewById(R.id.h);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, indicatorStep(activity));
        // The background layer holds its page under the pager, the foreground layer the indicator.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.c)).getChildCount());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, indicatorStep(activity));
        // The static pages follow the scroll: the one of the step shows, the one left has faded out.
        ViewGroup statics = activity.findViewById(R.id.g);
        assertEquals(View.VISIBLE, statics.getChildAt(1).getVisibility());
        assertEquals(View.GONE, statics.getChildAt(0).getVisibility());
        // The title alpha shows the fade: 1 on the shown page, 0 on the page left behind.
        assertEquals(1f, staticTitle(activity, 1).getAlpha(), 0.01f);
        assertEquals(0f, staticTitle(activity, 0).getAlpha(), 0.01f);

        // Each event carries the step the action was taken on: next on 1, previous on 2, previous
        // on 1, then last on 0, which jumps to 2.
        click(pager, "next_button");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, indicatorStep(activity));
        click(pager, "previous_button");
        assertEquals(1, pager.getCurrentItem());
        click(pager, "previous_button");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, indicatorStep(activity));
        click(pager, "last_button");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, indicatorStep(activity));
        assertEquals(List.of("next 1 next", "previous 2", "previous 1", "last 0 last"), steps);
    }

    @Test
    public void theNextStepCarriesTheChosenSurveyAnswers() throws Exception {
        ViewPager pager = launch("steps").findViewById(R.id.h);
        // The answer is chosen before next, so the next-step event carries it.
        click(pager, "rock");
        click(pager, "next_button");
        assertEquals(List.of("genre [rock]"), surveyAnswers);
    }

    @Test
    public void aContainerThatIsNotSwipeableIgnoresSwipesButMovesByItsActions() throws Exception {
        PageContainerActivity activity = launch("fixed");
        ViewPager pager = activity.findViewById(R.id.h);
        // The same swipe that moves the steps container leaves this one on page 0.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, indicatorStep(activity));
        click(pager, "next_button");
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Invokes the first declared method with the given name, ignoring parameter types, even if it
     * is not public. An InvocationTargetException is unwrapped so the method's own exception
     * reaches the test, which lets assertThrows see an IllegalStateException. A name that matches
     * nothing throws NoSuchMethodException.
     */
    private static Object call(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                try {
                    return m.invoke(bridge, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void webPageLoadsItsConfiguredPageAndItsBridgeRunsTheActions() throws Exception {
        PageContainerActivity activity = launch("web");
        ViewPager pager = activity.findViewById(R.id.h);
        SolleVikWebView web = pager.findViewById(Lookup.instance().resolve("@+id/offer_web"));
        // The web view loads the url given in the served configuration.
        assertEquals("https://pages.example/offer.html", shadowOf(web).getLastLoadedUrl());
        // The page's script calls the bridge as window.AndroidInterface.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidInterface");

        // Answers are stored per question id and read back as a JSON array string; an empty array
        // replaces the earlier answers, giving "[]".
        call(bridge, "setAnswerIds", "q1", new String[] {"a", "b"});
        assertEquals(new JSONArray(List.of("a", "b")).toString(), call(bridge, "getAnswerIds", "q1"));
        call(bridge, "setAnswerIds", "q1", new String[0]);
        assertEquals("[]", call(bridge, "getAnswerIds", "q1"));

        // The cast passes the array as the single vararg instead of spreading it. Only the known
        // product appears, so the result has one key.
        JSONObject details = new JSONObject((String) call(bridge, "getProductDetails", (Object) new String[] {SKU, "unknown"}));
        assertEquals(1, details.length());
        assertEquals(SKU, details.getJSONObject(SKU).getString("sku"));

        // The billing stand-in ends every purchase unpaid: the page's pending operation gets the failure.
        call(bridge, "purchaseProduct", SKU, "op-1");
        // The result reaches the page as a loaded url containing the operation id, and it may
        // arrive later, so the test waits for "op-1" before checking for "\"ok\":false".
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("op-1"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"ok\":false"));
        // A sign-in provider the bridge doesn't know completes unsuccessfully.
        call(bridge, "signWithThirdParty", "myspace", "op-2");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("op-2"));

        call(bridge, "markOnboardingAsCompleted");
        assertTrue(SolleVikSdk.Companion.getOnBoardingManager().isCompleted());

        call(bridge, "sendActionDoneEvent", "survey", "done");
        // Listener events are posted to the main looper, so it is idled before webActions is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://pages.example/offer.html survey=done"), webActions);

        // An unknown navigation kind is refused and runs nothing.
        assertThrows(IllegalStateException.class,
                () -> call(bridge, "executeNavigationAction", "{\"kind\":\"jump\"}"));
        assertEquals(0, pager.getCurrentItem());

        call(bridge, "executeNavigationAction", "{\"kind\":\"go_to_next_page_navigation_action\"}");
        // Settles the scroll animation that the navigation started.
        settle(pager);
        assertEquals(1, pager.getCurrentItem());

        call(bridge, "executeNavigationAction", "{\"kind\":\"navigate_to_target_action\",\"target\":\"offer\"}");
        // The target opens another PageContainerActivity, recorded rather than started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(), next.getComponent().getClassName());

        call(bridge, "executeNavigationAction", "{\"kind\":\"close_page_container_action\"}");
        assertTrue(activity.isFinishing());
        // Once the container is gone, the completed onboarding fetches the configuration again.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        SynchronizationManager sync = SolleVikSdk.Companion.getSynchronizationManager();
        // Two requests: the first synchronization in setUp and the one that follows the completed
        // onboarding.
        await(() -> server.requests().size() == 2
                && sync.getStatus() == SynchronizationManager.SynchronizationStatus.SYNCHRONIZED);
        assertFalse(webActions.isEmpty());
    }
}
