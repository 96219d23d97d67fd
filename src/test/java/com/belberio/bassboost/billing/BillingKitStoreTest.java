/*
 * Tests the billing-kit path against local validation and discount servers. A locked effect opens
 * the discounted offer, an unpaid purchase fails, and a paid one is acknowledged, validated,
 * cached, restored without the server and dropped after a refund; a tapped Parse push goes to the
 * store or to the main screen. setUp seeds a full-price and a half-price catalog product and then
 * calls start(). start() clears the singletons, builds a BillingKit from an AppConfig, connects
 * it, registers it in BillingManagerHolder and waits for Initialized and for both products'
 * details. A second start() mid-test begins anew while the static owned list and the app's shared
 * preferences stay.
 */
package com.belberio.bassboost.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.belberio.bassboost.BassboostApplication;
import com.belberio.bassboost.R;
import com.belberio.bassboost.launch_loader_activity.BillingKitObserver;
import com.belberio.bassboost.models.ProductHandler;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.store.InAppStoreTest;
import com.belberio.bassboost.store.LocalDiscountServer;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.activities.StoreActivity;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;
import com.ralvalor.sdk.billingkit.BillingConfig;
import com.ralvalor.sdk.billingkit.BillingKit;
import com.ralvalor.sdk.billingkit.BillingModule;

import app.config2.AppConfig;
import app.discount.BillingManagerHolder;
import app.discount.DiscountManager;
import billing.validation.LocalValidationServer;
import mobileservice.MobileServices;
import products.ProductId;
import store.StoreDistribution;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The billing-kit path: BillingModule, the Play Billing stand-in, DiscountManager and ui.activities.StoreActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BassboostApplication.class)
public class BillingKitStoreTest {
    private Application app;
    private String full;
    private String half;
    private LocalValidationServer validation;
    private LocalDiscountServer discount;
    private BillingKit kit;

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms (about 5 s); the final
     * assertTrue fails the test if the condition never held.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Forgets the process's singletons. */
    private static void stop() throws Exception {
        // The billingManager field is nulled with plain reflection so a later start must register
        // a kit again.
        java.lang.reflect.Field holder = BillingManagerHolder.class.getDeclaredField("billingManager");
        holder.setAccessible(true);
        holder.set(null, null);
        InAppStoreTest.reset(DiscountManager.class);
        InAppStoreTest.reset(ProductsManager.class);
        InAppStoreTest.reset(ProductManager.class);
    }

    /** A new process: billing starts as ProductSetup sets it up. */
    private void start() throws Exception {
        stop();
        AppConfig appConfig = AppConfig.Companion.create(app, "gcp", "app-id", "app-token", MobileServices.GMS, StoreDistribution.GOOGLE, false);
        kit = new BillingModule(new BillingConfig.Builder().build(appConfig)).getBillingKit();
        kit.getLifecycle().connect();
        // Registered before the waits, so code that reads BillingManagerHolder during start-up
        // finds this kit.
        BillingManagerHolder.setBillingManager(kit);
        await(() -> kit.getLifecycle().getStatus() instanceof BillingKit.Lifecycle2.Status.Initialized);
        // The latch counts down once the details callback runs, whatever the result it carries.
        CountDownLatch details = new CountDownLatch(1);
        kit.getDetailsFetcher().queryProductDetails(Arrays.asList(new ProductId(full), new ProductId(half)), result -> details.countDown());
        await(() -> details.getCount() == 0);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        full = "googleplay." + app.getPackageName() + ".fullversion";
        // The full id plus 50off, e.g. googleplay.com.x.fullversion50off for package com.x: the
        // discounted product.
        half = full + "50off";
        BillingClient.CATALOG.clear();
        BillingClient.OWNED.clear();
        BillingClient.paid = false;
        // Prices in micros: 4.99 × 1,000,000 = 4,990,000 and 2.49 × 1,000,000 = 2,490,000.
        BillingClient.CATALOG.put(full, new ProductDetails(full, "$4.99", 4_990_000, "USD"));
        BillingClient.CATALOG.put(half, new ProductDetails(half, "$2.49", 2_490_000, "USD"));
        validation = new LocalValidationServer();
        discount = new LocalDiscountServer();
        System.setProperty("billingkit.validation.url", validation.url());
        System.setProperty("bassboost.discount.endpoint", discount.url());
        // Runs after both properties are set, so any endpoint read during start-up sees the local
        // servers.
        start();
    }

    @After
    public void tearDown() throws Exception {
        validation.close();
        discount.close();
        System.setProperty("billingkit.validation.url", "http://127.0.0.1:9");
        System.setProperty("bassboost.discount.endpoint", "http://127.0.0.1:9/");
        BillingClient.CATALOG.clear();
        BillingClient.OWNED.clear();
        BillingClient.paid = false;
        stop();
    }

    private StoreActivity open(Consumer<Activity> entry) {
        // A bare activity runs the entry point; the intent that entry starts then builds the
        // store.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        entry.accept(screen);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when a dialog exists and its messageTextView text equals message exactly, so await
     * can poll it while no dialog is up.
     */
    private static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && message.equals(((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
    }

    @Test
    public void lockedEffectOpensDiscountedOfferAndUnpaidPurchaseFails() throws Exception {
        // The first refresh stores the discount id under InAppDiscountUpdater.Keys.KEY_4; the
        // second makes no new request, so the server counts just 1.
        discount.setDiscount("fullversion50off", 50);
        DiscountManager.getInstance(app).refreshDiscount();
        await(() -> "fullversion50off".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("InAppDiscountUpdater.Keys.KEY_4", null)));
        DiscountManager.getInstance(app).refreshDiscount();
        assertEquals(1, discount.requests.get());

        // Opening from a locked effect tags the source lockedEffect, and the screen shows the half
        // price $2.49 with -50%.
        StoreActivity store = open(screen -> ProductHandler.handleProductLockAccess(screen, "productEffectVirtualizer"));
        assertEquals("lockedEffect", store.getIntent().getStringExtra("source"));
        assertEquals("$2.49", text(store, R.id.x0));
        assertEquals("-50%", text(store, R.id.z0));
        assertEquals(View.VISIBLE, store.findViewById(R.id.y0).getVisibility());

        // Since setUp left paid false, this click ends in the error dialog, with the effect still
        // locked and nothing owned.
        store.findViewById(R.id.v0).performClick();
        await(() -> dialogSays(app.getString(R.string.dialog_in_app_error_message)));
        assertFalse(ProductManager.getInstance(app).isProductUnlocked("productEffectVirtualizer"));
        assertTrue(BillingClient.OWNED.isEmpty());
    }

    @Test
    public void paidSplashPurchaseIsValidatedCachedRestoredWithoutServerAndDroppedWhenRefunded() throws Exception {
        // With paid set, the purchase flow completes.
        BillingClient.paid = true;
        StoreActivity store = open(screen -> StoreActivity.startFromSplash(screen, "splash-1", "fullversion"));
        await(() -> dialogSays(app.getString(R.string.dialog_in_app_success_message)));

        // Success means the purchase is acknowledged, the server saw at least one validation
        // request and exactly one verified transaction is cached in preferences.
        assertTrue(BillingClient.OWNED.get(0).isAcknowledged());
        assertTrue(validation.requests.get() > 0);
        assertEquals(1, app.getSharedPreferences("billingkit_verified_purchased_product", 0).getStringSet("pref.key.verified_transactions_key", null).size());
        assertTrue(ProductManager.getInstance(app).isProductUnlocked("productEffectVirtualizer"));
        // The dialog's validation button closes the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.validationButton).performClick();
        assertTrue(store.isFinishing());

        // With the validation server closed, a new start still reports ownership, taken from the
        // cached verified transaction.
        validation.close();
        start();
        BillingKitObserver observer = new BillingKitObserver();
        observer.checkBillingStatus();
        assertTrue(observer.isProductOwned());

        // refunded: the store no longer holds it, so the server answers inactive and the cache drops it
        BillingClient.OWNED.clear();
        // A new server replaces the closed one, and its URL replaces the property before start()
        // runs again.
        validation = new LocalValidationServer();
        System.setProperty("billingkit.validation.url", validation.url());
        start();
        observer.checkBillingStatus();
        assertFalse(observer.isProductOwned());
        assertTrue(app.getSharedPreferences("billingkit_verified_purchased_product", 0).getStringSet("pref.key.verified_transactions_key", null).isEmpty());
    }

    private Intent openedPush(String json) {
        // Builds the broadcast sent when a Parse push is opened, limited to this package, with the
        // payload under com.parse.Data.
        return new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName()).putExtra("com.parse.Data", json);
    }

    @Test
    public void openedParsePushGoesToTheStoreThatBuysUnpaidOrToTheMainScreen() throws Exception {
        // a push tapped in a fresh process: nothing has started the configs or Parse
        com.belberio.sdk.utils.config.Config.getInstance().release();
        ReflectionHelpers.setStaticField(ParseWrapper.class, "sdkParseStarted", false);
        ReflectionHelpers.setStaticField(com.belberio.android.sdk.parse.ParseWrapper.class, "sInstance", null);
        // A payload naming fullversion under i leads to a store intent tagged push; with paid
        // false, the purchase it starts ends in the error dialog.
        app.sendBroadcast(openedPush("{\"k\":3,\"id\":\"push-1\",\"alert\":\"-50%\",\"i\":\"fullversion\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("push", intent.getStringExtra("source"));
        Robolectric.buildActivity(StoreActivity.class, intent).setup();
        await(() -> dialogSays(app.getString(R.string.dialog_in_app_error_message)));
        assertTrue(BillingClient.OWNED.isEmpty());

        // The second payload (k 0, no i) opens StartActivity and passes the push data through, so
        // its id is still push-2.
        app.sendBroadcast(openedPush("{\"k\":0,\"id\":\"push-2\",\"alert\":\"hello\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("push-2", new JSONObject(intent.getStringExtra("com.parse.Data")).getString("id"));
    }
}
