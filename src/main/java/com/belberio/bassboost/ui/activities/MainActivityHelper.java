/*
 * Keeps StartActivity's ads and product locks in step with billing, consent, interstitial and flow
 * events. register refreshes the discount and syncs product locks once the billing lifecycle
 * reports its c_2 status, either at once or later on the main thread. It then attaches three
 * listeners and preloads an interstitial unless the no-ad product is unlocked; unregister detaches
 * those same three. Consent initialisation and flow changes both lead to refreshAdState.
 * Dismissing an interstitial loads the next one. The static accessors at the end give the
 * anonymous listeners access to the private state.
 */
package com.belberio.bassboost.ui.activities;

import app.ads.interstitial.InterstitialManager;
import consent.ConsentManagerHolder;
import app.discount.BillingManagerHolder;
import app.discount.DiscountManager;
import com.ralvalor.sdk.billingkit.b_2;
import com.belberio.bassboost.R;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.store.InAppsManager;
import com.ralvalor.sdk.adskit.AdsKit;
import notification.Preconditions2;
import app.config4.DebugSettings;
import navigation.layer.LayerNavigationApi;
import navigation.layer.LayerNavigationFlow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

/**
 * Connects StartActivity to billing, discount, interstitial and debug-setting events. register and
 * unregister must be called in pairs.
 */
class MainActivityHelper {

    @NonNull
    private final StartActivity activity;

    @NonNull
    private final Context context;

    /**
     * One InterstitialManager from ConsentManagerHolder answers both consent-status queries and
     * interstitial show and load calls.
     */
    @NonNull
    private final InterstitialManager consentManager;

    /**
     * The listeners are built once and held in fields, so unregister removes the very instances
     * that register added. They only touch outer fields when invoked, so building them before the
     * constructor body runs is harmless.
     */
    private final InterstitialManager.InitialisationListener consentListener = createConsentListener();
    private final InterstitialManager.DismissListener interstitialListener = createInterstitialListener();
    private final LayerNavigationApi.FlowListener productChangeListener = createProductListener();
    /**
     * Bound to the main looper, so a lock sync posted from a lifecycle callback runs on the main
     * thread whatever thread the callback arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    MainActivityHelper(@NonNull StartActivity activity) {
        Preconditions2.checkNotNull(activity);
        this.activity = activity;
        // The manager lookups get the application context, not the activity.
        this.context = activity.getApplicationContext();
        this.consentManager = ConsentManagerHolder.getInstance();
    }

    void register() {
        DiscountManager.getInstance(context).refreshDiscount();

        b_2.a_2 lifecycle = BillingManagerHolder
                .getBillingManager()
                .c();

        b_2.a_2.b_3 lifecycleStatus = lifecycle.getStatus();
        // Already in c_2: sync now, because a listener added at this point would wait for a status
        // change that has already happened.
        if (lifecycleStatus instanceof b_2.a_2.b_3.c_2) {
            updateProductLock();
        } else {
            lifecycle.a(new b_2.a_2.a_3() {
                @Override
                public void a(@NonNull b_2.a_2.b_3 status) {
                    // Reads the lifecycle's status again instead of using the passed status; only
                    // c_2 triggers a posted sync.
                    b_2.a_2.b_3 newStatus = lifecycle.getStatus();
                    if (newStatus instanceof b_2.a_2.b_3.c_2) {
                        getHandler(MainActivityHelper.this).post(this::syncLock);
                    }
                }

                private void syncLock() {
                    syncProductLock(MainActivityHelper.this);
                }
            });
        }

        consentManager.addInitialisationListener(consentListener);
        consentManager.addDismissListener(interstitialListener);

        DebugSettings.getLoggerSettings().addListener(productChangeListener);

        // A preload happens only when ads can still be shown.
        if (!isNoAdProductUnlocked()) {
            consentManager.loadInterstitial(activity);
        }
    }

    void unregister() {
        consentManager.removeInitialisationListener(consentListener);
        consentManager.removeDismissListener(interstitialListener);

        DebugSettings.getLoggerSettings().removeListener(productChangeListener);
    }

    /**
     * Returns true only for item a, which opens colour selection. Item c opens the store but still
     * falls through to false.
     */
    boolean onMenuItemSelected(Context context, int itemId) {
        if (itemId == R.id.a) {
            Intent intent = new Intent(context, ColorSelectionActivity.class);
            context.startActivity(intent);
            return true;
        }

        if (itemId == R.id.c) {
            StoreActivity.startFromLeftMenu(context);
        }

        return false;
    }

    /**
     * Paths: with no-ad unlocked, only the consent step may be skipped. Otherwise, if the consent
     * screen was shown, nothing else happens; if not, an interstitial is shown and another is
     * loaded.
     */
    void refreshAdState() {
        if (isNoAdProductUnlocked()) {
            skipConsentCheck();
        } else {
            if (showConsentIfNeeded()) {
                return;
            }
            consentManager.showInterstitial(activity);

            // Loading right after showing keeps an interstitial ready for the next call.
            consentManager.loadInterstitial(activity);
        }
    }

    void hideRemoveAdsItem(Menu menu) {
        MenuItem removeAdsItem = menu.findItem(R.id.c);
        if (removeAdsItem != null) {
            removeAdsItem.setVisible(false);
        }
    }

    /**
     * True only when consent is still awaited, no dynamic-screen flow runs and AdsKit reports
     * showing the consent activity.
     */
    private boolean showConsentIfNeeded() {
        // Any status other than waiting for the app's consent check means consent is not shown
        // here.
        if (consentManager.getStatus() != InterstitialManager.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            return false;
        }

        // An active flow postpones consent; the flow listener calls refreshAdState again once the
        // flow changes.
        if (DebugSettings.getLoggerSettings().getCurrentFlow() != null) {
            return false;
        }

        return AdsKit.showConsentActivity(activity);
    }


    private InterstitialManager.InitialisationListener createConsentListener() {
        return new InterstitialManager.InitialisationListener() {
            @Override
            public void onInitialised() {
                refreshAdState();
            }
        };
    }

    private InterstitialManager.DismissListener createInterstitialListener() {
        return new InterstitialManager.DismissListener() {
            @Override
            public void onInterstitialDismissed(@NonNull String adUnitName) {
                if (isNoAdUnlocked(MainActivityHelper.this)) {
                    return;
                }
                getConsentManager(MainActivityHelper.this)
                        .loadInterstitial(getActivity(MainActivityHelper.this));
            }
        };
    }

    private LayerNavigationApi.FlowListener createProductListener() {
        return new LayerNavigationApi.FlowListener() {
            @Override
            public void onFlowChanged(LayerNavigationFlow previous) {
                refreshAdState();
            }
        };
    }

    private boolean isNoAdProductUnlocked() {
        ProductManager productManager = ProductManager.getInstance(context);
        // Unlock state of the "productIdNoAd" product decides whether any ad work happens.
        return productManager.isProductUnlocked("productIdNoAd");
    }

    private void updateProductLock() {
        b_2 billingManager = BillingManagerHolder.getBillingManager();
        // A validated billing-kit entry or a full version libappli's store sold or restored unlocks
        // all products; with neither, every sync locks them again.
        boolean owned = InAppsManager.getInstance().inAppsAlreadyBought("fullversion");
        // Each entry from b().a() counts if validated; one validated entry is enough.
        for (purchased.PurchasedProduct purchase : billingManager.b().a()) {
            owned |= purchase.isValidated();
        }
        if (owned) {
            ProductManager.getInstance(context).unlockProducts();
        } else {
            ProductManager.getInstance(context).lockProducts();
        }
    }

    private void skipConsentCheck() {
        // Skipping applies only while consent is waiting for the app; otherwise AdsKit is left
        // alone.
        if (consentManager.getStatus() != InterstitialManager.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            return;
        }
        AdsKit.skipConsentCheckStep();
    }

    @NonNull
    static StartActivity getActivity(MainActivityHelper from) {
        return from.activity;
    }

    @NonNull
    static InterstitialManager getConsentManager(MainActivityHelper from) {
        return from.consentManager;
    }

    static Handler getHandler(MainActivityHelper from) {
        return from.handler;
    }

    static boolean isNoAdUnlocked(MainActivityHelper from) {
        return from.isNoAdProductUnlocked();
    }

    static void syncProductLock(MainActivityHelper from) {
        from.updateProductLock();
    }
}
