/*
 * Drives the app's start under Robolectric against local validation, discount and Parse servers,
 * then checks what the main screen does. It covers the discount request, the consent dialog
 * followed by ads-kit initialization, the interstitial statuses a listener records, and the lock
 * state restored from either store. setUp seeds the billing client's static catalog with the
 * full-version product and points the validation and discount system properties at the local
 * servers. Each test calls start(), which clears process-wide singletons through forgetProcess
 * before starting the SDK, the main service and StartActivity, so no store or ads state carries
 * over between starts. Asynchronous work is polled with PlacementTest's await.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.util.IabHelper;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.config.ApplicationInformationGeneral;
import com.belberio.bassboost.store.InAppFactory;
import com.belberio.bassboost.store.InAppStoreTest;
import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.store.LocalDiscountServer;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.ralvalor.android.sdk.dynamic_screen.PlacementTest;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.billingkit.b_2;

import app.discount.BillingManagerHolder;
import app.sdk2.SolleVikSdk;
import app.settings.SdkInitializer;
import app.discount.DiscountManager;
import billing.validation.LocalValidationServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's helper: discount, restored purchases, consent and the fs-home interstitial. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    private LocalValidationServer validation;
    private LocalDiscountServer discount;
    private String full;
    /**
     * Status of each interstitial event seen by the listener added in start(); tests check
     * membership only, never order.
     */
    private final List<Integer> interstitials = new ArrayList<>();
    /**
     * Kept so a test can replay lifecycle steps (pause/resume, stop/destroy) on the same main
     * screen.
     */
    private ActivityController<StartActivity> main;

    /** A new process: no ads kit, billing kit or store singletons left from before. */
    private static void forgetProcess() throws Exception {
        PlacementTest.Companion.forgetAds();
        // The static billing manager is nulled by reflection, so a later start has to set one
        // again.
        ReflectionHelpers.setStaticField(BillingManagerHolder.class, "billingManager", null);
        // reset nulls each class's static field named instance by reflection.
        InAppStoreTest.reset(DiscountManager.class);
        InAppStoreTest.reset(ProductsManager.class);
        InAppStoreTest.reset(ProductManager.class);
        InAppStoreTest.reset(InAppsManager.class);
    }

    @Before
    public void setUp() throws Exception {
        // Built from the package name, e.g. package com.x gives googleplay.com.x.fullversion; the
        // same string keys the catalog and owned purchases.
        full = "googleplay." + app.getPackageName() + ".fullversion";
        // The billing client's lists and paid flag are static and outlive a test, so they are
        // emptied before seeding.
        BillingClient.CATALOG.clear();
        BillingClient.OWNED.clear();
        BillingClient.paid = false;
        // The amount is in micros, the price times one million: 3.99 × 1,000,000 = 3,990,000.
        BillingClient.CATALOG.put(full, new ProductDetails(full, "$3.99", 3_990_000, "USD"));
        validation = new LocalValidationServer();
        discount = new LocalDiscountServer();
        // Set before the services are bound and the app starts, so requests made during start-up
        // go to this test's local servers.
        System.setProperty("billingkit.validation.url", validation.url());
        System.setProperty("bassboost.discount.endpoint", discount.url());
        AppStart.bindServices(app);
    }

    @After
    public void tearDown() throws Exception {
        // A test can fail before start() created the service, so exit runs only when an instance
        // exists.
        if (MainService.instance != null) {
            MainService.instance.exit();
        }
        validation.close();
        discount.close();
        // Both endpoints go back to the fixed loopback address used between tests, away from the
        // servers just closed.
        System.setProperty("billingkit.validation.url", "http://127.0.0.1:9");
        System.setProperty("bassboost.discount.endpoint", "http://127.0.0.1:9/");
        BillingClient.CATALOG.clear();
        BillingClient.OWNED.clear();
        IabHelper.OWNED.clear();
        // the next test's application starts the app's SDKs anew
        forgetProcess();
        // Nulling these static fields makes the next start initialize both SDK holders from
        // nothing.
        ReflectionHelpers.setStaticField(SdkInitializer.class, "sdk", null);
        ReflectionHelpers.setStaticField(SolleVikSdk.class, "instance", null);
    }

    /** The app's start (its SDK start-up, then the main service and the main screen). */
    private StartActivity start() throws Exception {
        // Cleared again here because a test can call start() twice in one run.
        forgetProcess();
        PlacementTest.Companion.startSdk(app);
        AdsKit.addInterstitialListener(event -> interstitials.add(event.getStatus()));
        // the loading screen shows while the ads kit asks for the consent requirement
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // The main service is started before StartActivity is built.
        AppStart.startMainService(app, new Intent(app, MainService.class));
        main = Robolectric.buildActivity(StartActivity.class).setup();
        return main.get();
    }

    private static AlertDialog consentForm() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each round so
        // posted dialog work runs; returns null when no showing platform AlertDialog appears.
        for (int i = 0; i < 200; i++) {
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void mainScreenRefreshesTheDiscountShowsConsentThenTheHomeInterstitial() throws Exception {
        start();
        // The discount server counts requests; any count above zero shows the main screen asked
        // for the discount.
        PlacementTest.Companion.await(() -> discount.requests.get() > 0);

        AlertDialog consent = consentForm();
        assertNotNull(consent);
        // Accepting the form lets the ads kit reach INITIALIZED_5, which the next wait needs.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacementTest.Companion.await(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5);
        PlacementTest.Companion.await(() -> interstitials.contains(1003));

        // Status 1003 has arrived yet 1001 must still be absent; 1001 appears only once the main
        // screen resumes.
        assertFalse(interstitials.contains(1001));

        // back on the main screen, the fs-home interstitial shows
        main.pause().resume();
        assertTrue(interstitials.contains(1001));
    }

    @Test
    public void restoredFullVersionUnlocksAndThenNeitherConsentNorInterstitialShows() throws Exception {
        // An owned full-version purchase in the billing client is what the restore path turns into
        // the productIdNoAd unlock.
        BillingClient.OWNED.add(new Purchase(full, "token-full"));
        start();
        PlacementTest.Companion.await(() -> ProductManager.getInstance(app).isProductUnlocked("productIdNoAd"));

        // the next start: the unlock is kept and the consent step is skipped without a form
        ShadowDialog.reset();
        main.pause().stop().destroy();
        MainService.instance.exit();
        interstitials.clear();
        start();
        // Waiting for initialization first means the absent statuses below are truly absent rather
        // than not yet arrived.
        PlacementTest.Companion.await(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5);
        main.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(interstitials.contains(1001));
        assertFalse(interstitials.contains(2000));
    }

    @Test
    public void fullVersionOwnedInLibAppliStoreStaysUnlockedWhenTheBillingKitOwnsNone() throws Exception {
        // Only the IAB helper owns the full version; the billing client's OWNED list stays empty.
        IabHelper.OWNED.add(InAppFactory.generateSkuId("fullversion"));
        start();
        PlacementTest.Companion.await(() -> InAppsManager.getInstance().inAppsAlreadyBought("fullversion"));
        // The second wait holds until the billing manager's status is of the checked type, so the
        // resync below runs after it.
        PlacementTest.Companion.await(() -> BillingManagerHolder.getBillingManager().c().getStatus() instanceof b_2.a_2.b_3.c_2);

        // the main screen starts again and syncs the lock with the billing kit, which owns nothing
        main.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Each productsInfo entry holds its product id at index 0; every one must still be
        // unlocked after the resync.
        for (Object[] product : ApplicationInformationGeneral.productsInfo) {
            assertTrue((String) product[0], ProductManager.getInstance(app).isProductUnlocked((String) product[0]));
        }
    }
}
