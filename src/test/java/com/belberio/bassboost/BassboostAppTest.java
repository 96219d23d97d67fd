package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.discount.BillingManagerHolder;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import billing.validation.LocalValidationServer;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.billingkit.BillingKit;
import events.collector.EventCollector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Robolectric creates BassboostApp from the manifest; the test checks what its onCreate leaves. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (fresh static state), so that the SDK start-up runs here even when another
// test has already started the app.
@Config(instrumentedPackages = "app.settings")
public class BassboostAppTest {
    private static EventCollector COLLECTOR;
    private static LocalValidationServer VALIDATION;

    @BeforeClass
    public static void startCollector() throws Exception {
        for (String suffix : new String[] {"", "30off", "40off", "50off", "60off", "80off"}) {
            String id = "googleplay.com.belberio.bassboost.fullversion" + suffix;
            BillingClient.CATALOG.put(id, new ProductDetails(id, "1.99 EUR", 1_990_000, "EUR"));
        }
        // an earlier purchase (tests alone may own one), checked by the validation stand-in
        BillingClient.OWNED.add(new Purchase("googleplay.com.belberio.bassboost.fullversion", "owned-token"));
        VALIDATION = new LocalValidationServer();
        System.setProperty("billingkit.validation.url", VALIDATION.url());
        COLLECTOR = new EventCollector(0);
        System.setProperty("pelnovik.events.url", COLLECTOR.url());
        System.setProperty("presence.url", COLLECTOR.url());
    }

    @AfterClass
    public static void stopCollector() {
        COLLECTOR.close();
        VALIDATION.close();
        System.setProperty("billingkit.validation.url", "http://127.0.0.1:9");
        System.setProperty("pelnovik.events.url", "http://127.0.0.1:9");
        System.setProperty("presence.url", "http://127.0.0.1:9");
    }

    private static List<Intent> installBroadcasts(BassboostApp app) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.belberio.sdk.libappli.action.BROADCAST_INSTALL".equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void onCreateStartsTheSdkSendsTheInstallBroadcastOnceAndRegistersThePlayerReceivers() throws Exception {
        BassboostApp app = (BassboostApp) RuntimeEnvironment.getApplication();

        // the start events are stored, then delivered to the collector
        List<String> types = new ArrayList<>();
        for (int i = 0; i < 100 && !types.contains("spark#monetization#sdk#transactions_recorded"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            types.clear();
            for (JSONObject event : COLLECTOR.events()) types.add(event.getString("event_type"));
        }
        assertTrue(types.toString(), types.contains("application_start"));
        assertTrue(types.toString(), types.contains("device_info"));
        // attribution: the launch's deep-link result and the attribution outcome are events too
        assertTrue(types.toString(), types.contains("event_kit#appsflyer#deep_link_resolution_not_found"));

        // the restored purchase's token is recorded
        assertTrue(COLLECTOR.events().toString().contains("owned-token"));

        // ads: AdsKit has left its idle state; billing is connected and has the product details
        assertNotEquals(AdsKit.InitializationStatus.IDLE_0, AdsKit.getInitializationStatus());
        BillingKit billing = BillingManagerHolder.getBillingManager();
        assertTrue(billing.getLifecycle().getStatus() instanceof BillingKit.Lifecycle2.Status.Initialized);
        assertEquals(6, billing.getDetailsFetcher().getProductDetails().size());

        // first launch: the rating count is reset for this version, the flag is cleared and the
        // install broadcast names the package
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(1, prefs.getInt("RatingManager.key.RATING_LAST_VERSION_RESET_NUMBER", 0));
        assertFalse(prefs.getBoolean(BassboostApp.Keys.KEY_1, true));
        assertEquals(1, installBroadcasts(app).size());
        assertEquals(app.getPackageName(), installBroadcasts(app).get(0).getBundleExtra("bundle").getString("packageName"));

        int players = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().startsWith("com.belberio.player.library")) players++;
        }
        assertEquals(17, players);

        // a later start of the same install sends no second install broadcast
        app.onCreate();
        assertEquals(1, installBroadcasts(app).size());
    }
}
