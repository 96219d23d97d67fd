package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;

import app.close_action.CloseAction;
import app.sdk2.SolleVikSdk;
import dynamicscreen.ConfigurationServer;
import placement.PlacementRequest;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A page's actions, on pages served by the configuration-server stand-in and shown as the app
 * shows them: the SDK started by the app, PlacementManager.requestPlacement, then
 * PageContainerAddOn.launch into PageContainerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    private static final String SKU = "ds.test.weekly";

    private Application app;
    private ConfigurationServer server;

    private static void await(BooleanSupplier condition) {
        PlacementTest.Companion.await(condition::getAsBoolean);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BillingClient.CATALOG.put(SKU, new ProductDetails(SKU, "$1.99", 1_990_000, "USD"));
        server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/actions").toURI()));
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        PlacementTest.Companion.startSdk(app);
    }

    @After
    public void tearDown() {
        server.close();
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
        BillingClient.CATALOG.clear();
        BillingClient.paid = false;
    }

    /** Requests the placement, launches it from a host activity and returns the page's root once shown. */
    private Activity open(String placementKey) throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlacementRequest request = SolleVikSdk.Companion.getPlacementManager().requestPlacement(placementKey);
        SolleVikSdk.Companion.getPageContainerAddOn$bassboost()
                .launch(host, request, CloseAction.CloseActionBehaviour.FINISH, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        await(() -> page.findViewById(R.id.page_container_single_page_view_content) != null
                && ((ViewGroup) page.findViewById(R.id.page_container_single_page_view_content)).getChildCount() > 0);
        return page;
    }

    private static void click(Activity page, String text) {
        View view = findByText(page.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void buyShowsThePriceFailsUnpaidAndClosesWhenPaid() throws Exception {
        Activity page = open("buy");
        assertNotNull(findByText(page.getWindow().getDecorView(), "Weekly for $1.99"));
        View loader = page.findViewById(R.id.page_container_single_page_view_loader);
        click(page, "Buy");
        assertEquals(View.VISIBLE, loader.getVisibility());
        await(() -> loader.getVisibility() == View.GONE);
        assertFalse(page.isFinishing());

        BillingClient.paid = true;
        click(page, "Buy");
        await(page::isFinishing);
    }
}
