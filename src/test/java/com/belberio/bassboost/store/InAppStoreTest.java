/*
 * Tests the libappli in-app path: InAppsManager with the IAB helper's static price and owned
 * tables, the discounted store screen, the discount triangle's drawing, and a paid auto-buy from
 * an ad splash that survives a restart. start() nulls the three store singletons, runs config and
 * Parse initialization and InAppsManager.init, then idles the main looper, starting the store
 * anew. setUp seeds the full-version price before calling it. reset() is public and static, and
 * the other store tests use it too. Each store screen is opened through open(), which runs an
 * entry point from a blank activity and builds the store from the intent it started.
 */
package com.belberio.bassboost.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.belberio.bassboost.BassboostApplication;
import com.belberio.bassboost.InitializationThread;
import com.belberio.bassboost.R;
import com.belberio.bassboost.ads.AdSplashOpenStore;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.ui.adapters.drawers.OpenStoreDrawerListItem;
import com.belberio.bassboost.ui.store.DiscountView;
import com.belberio.bassboost.ui.store.StoreActivity;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The libappli in-app path: InAppsManager, the IAB helper stand-in and ui.store.StoreActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BassboostApplication.class)
public class InAppStoreTest {
    private static final String SKU = InAppFactory.generateSkuId("fullversion");
    private Application app;

    /**
     * Works on any class with a static field named instance; getDeclaredField throws
     * NoSuchFieldException if there is none, which fails the caller.
     */
    public static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A new process: the singletons are gone, then MainService's start runs. */
    private void start() throws Exception {
        reset(InAppsManager.class);
        reset(ProductsManager.class);
        reset(ProductManager.class);
        // Configs and Parse come first, then the store manager, and the idle runs the work init
        // posted to the main looper.
        InitializationThread.initConfigs(app);
        ParseWrapper.initialize(app);
        InAppsManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IabHelper.PRICES.clear();
        IabHelper.OWNED.clear();
        IabHelper.paid = false;
        IabHelper.PRICES.put(SKU, "€5.99");
        start();
    }

    @After
    public void tearDown() throws Exception {
        // Points the discount endpoint back at the fixed loopback address, since one test changes
        // it.
        System.setProperty("bassboost.discount.endpoint", "http://127.0.0.1:9/");
        IabHelper.PRICES.clear();
        IabHelper.OWNED.clear();
        IabHelper.paid = false;
        reset(InAppsManager.class);
        reset(ProductsManager.class);
        reset(ProductManager.class);
    }

    /** Runs an entry from a screen of the app and opens the store it starts. */
    private StoreActivity open(java.util.function.Consumer<Activity> entry) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        entry.accept(screen);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    /**
     * Expects a dialog to be showing; with none, getLatestDialog is null and this throws.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
    }

    @Test
    public void discountedStoreShowsStorePricesAndUnpaidPurchaseFails() throws Exception {
        // The 50off price is added after setUp already ran start(), so start() runs again to load
        // it.
        IabHelper.PRICES.put(InAppFactory.generateSkuId("fullversion50off"), "€2.99");
        start();
        // try-with-resources closes the server once the discount id is set, so the store below
        // works from the stored id without it.
        try (LocalDiscountServer server = new LocalDiscountServer()) {
            server.setDiscount("fullversion50off", 50);
            System.setProperty("bassboost.discount.endpoint", server.url());
            // what MainService's background task does at start
            InAppsManager.getInstance().setDiscountInAppId(ApiPromotionStoreManager.getInstance().getStringValueFormJSON("discountKey"));
        }
        StoreActivity store = open(screen -> new OpenStoreDrawerListItem(0).doAction(screen));
        // The current price is the 50off SKU's €2.99, the normal price the full SKU's €5.99, and
        // the label reads -50%.
        assertEquals("€2.99", ((TextView) store.findViewById(R.id.currentPrice)).getText().toString());
        assertEquals("€5.99", ((TextView) store.findViewById(R.id.normalPrice)).getText().toString());
        assertEquals("-50%", ((DiscountView) store.findViewById(R.id.store_discount_container)).getText());

        // Unpaid: the buy ends in the error dialog, the effect stays locked and the store stays
        // open.
        store.findViewById(R.id.buttonBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.dialog_in_app_error_message), dialogMessage());
        assertFalse(ProductManager.getInstance(app).isProductUnlocked("productEffectVirtualizer"));
        assertFalse(store.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discountTriangleFillsTheTopLeftCornerOfTheView() {
        StoreActivity store = open(screen -> new OpenStoreDrawerListItem(0).doAction(screen));
        DiscountView discount = store.findViewById(R.id.store_discount_container);
        // NATIVE graphics mode draws real pixels; pixel (4, 4), near the top-left corner, must be
        // exactly the ARGB value 0xFFD32F2F.
        Bitmap bitmap = Bitmap.createBitmap(discount.getWidth(), discount.getHeight(), Bitmap.Config.ARGB_8888);
        discount.draw(new Canvas(bitmap));
        assertEquals(0xFFD32F2F, bitmap.getPixel(4, 4));
    }

    @Test
    public void paidSplashAutoBuyUnlocksAndSurvivesRestart() throws Exception {
        IabHelper.paid = true;
        // The splash data: its id and the store item it auto-buys.
        Map<String, Object> splash = new HashMap<>();
        splash.put("id", "splash-1");
        splash.put("storeItemId", "fullversion");
        // the effect pages listen to the unlock state, whichever store unlocks it
        final int[] changes = {0};
        ProductManager.getInstance(app).registerOnProductChangeListener(() -> changes[0]++);
        StoreActivity store = open(screen -> new AdSplashOpenStore(splash).onAction(screen, "campaign"));
        assertEquals("splash", store.getIntent().getStringExtra(StoreActivity.KEY_SOURCE_ID));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.dialog_in_app_success_message), dialogMessage());
        assertTrue(ProductManager.getInstance(app).isProductUnlocked("productEffectVirtualizer"));
        assertTrue(changes[0] > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.validationButton).performClick();
        assertTrue(store.isFinishing());

        // A restart must keep every product unlocked from the purchase.
        start();
        assertTrue(ProductManager.getInstance(app).areAllProductsUnlocked());
    }
}
