/*
 * Wires up ads and then billing at app start. Ad setup initializes CytaTecManager, then AdsKit
 * with a request carrying fullscreen and banner mediation parameters and a consent manager, then
 * the ad event hooks. Billing setup builds six product ids from the package name and creates a
 * BillingModule. It registers a listener that forwards purchase tokens and queues a
 * product-details query that runs once the lifecycle reports Initialized. It then connects and
 * publishes the billing kit through BillingManagerHolder for later readers.
 */
package app.settings;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdRequest2;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.billingkit.BillingConfig;
import com.ralvalor.sdk.billingkit.BillingKit;
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsCallback;
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsResult;
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.Status;
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.StatusListener;
import com.ralvalor.sdk.billingkit.BillingModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cytatec.CytaTecManager;
import app.ads.AdsEventSetup;
import app.config.PurchaseTokensListener;
import app.config2.AppConfig;
import app.pelnovik.EventSink;
import products.ProductId;
import purchased.PurchasedProduct;
import consent.ump.UmpConsentManager;
import notification.Preconditions2;

class ProductSetup {

        private static class PurchaseCallback implements DetailsCallback {

                @Override
                public void onResult(@NonNull DetailsResult result) {
                }
        }

        /**
         * Pairs a product id with a price; only the id is read in this file, to build the details
         * query.
         */
        private static class Product {

                private final String productId;
                private final float price;

                Product(String productId, float price) {
                        Preconditions2.checkNotNull(productId);
                        this.productId = productId;
                        this.price = price;
                }

                public String getProductId() {
                        return productId;
                }
        }

        /**
         * Runs ad setup, then billing setup, in that order.
         */
        static void setup(
                @NonNull Application application,
                @NonNull EventSink logger,
                @NonNull AppConfig appConfig,
                @NonNull PurchaseTokensListener purchaseTokensListener
        ) {
                setupAds(application, appConfig, logger);
                setupBilling(application, appConfig, purchaseTokensListener);
        }

        private static void setupAds(@NonNull Application application, @NonNull AppConfig appConfig, @NonNull EventSink logger) {

                CytaTecManager.INSTANCE.initialize(
                        application,
                        "YOUR_APP_ID",
                        false,
                        false,
                        "YOUR_SLOT_ID_1",
                        "YOUR_SLOT_ID_2",
                        "YOUR_SLOT_ID_3"
                );

                AdRequest2.Builder adRequest2Builder = new AdRequest2.Builder();

                // Each map holds one placement key. Fullscreen parameters go to setCmpParams
                // together with the value 30, and banner parameters go to setMediationParams.
                Map<String, String> fullscreenMediationParam = new HashMap<>();
                fullscreenMediationParam.put("fs-home", "YOUR_FULLSCREEN_AD_UNIT_ID");

                Map<String, String> bannerMediationParam = new HashMap<>();
                bannerMediationParam.put("bn-home", "YOUR_BANNER_AD_UNIT_ID");

                adRequest2Builder.setCmpParams(30, fullscreenMediationParam);
                adRequest2Builder.setMediationParams(bannerMediationParam);

                // A fresh UmpConsentManager is built on the application from appConfig with a
                // default TimeoutConfig, and its consent manager is handed to AdsKit along with
                // the built request.
                AdsKit.init(adRequest2Builder.build(appConfig), new UmpConsentManager(appConfig.getApplication(), logger, new UmpConsentManager.TimeoutConfig()).getConsentManager());

                AdsEventSetup.init(application, logger);

        }

        private static void setupBilling(Application application, AppConfig appConfig, PurchaseTokensListener purchaseTokensListener) {
                // The ids embed the package name, so they are built from the running application.
                List<Product> products = buildProducts(application);

                BillingConfig config = (new BillingConfig.Builder()).build(appConfig);
                BillingModule module = new BillingModule(config);

                // Registered before connect so that purchases reported on connection reach it.
                // Empty purchase lists are skipped, so the tokens listener only receives non-empty
                // lists of purchase tokens.
                module.getBillingKit().getPurchasesProvider().addPurchasesListener(state -> {
                        if (!state.isEmpty()) {
                                List<String> ids = new ArrayList<>();
                                // Only the token of each purchase is forwarded. For example, two
                                // purchases yield a list of two tokens in iteration order.
                                for (PurchasedProduct item : state) {
                                        ids.add(item.getToken());
                                }
                                purchaseTokensListener.onPurchaseTokens(ids);
                        }
                });

                // Queued before connect. If the lifecycle is not yet Initialized, queryPurchases
                // attaches a status listener that fires the query once the connection completes.
                queryPurchases(module.getBillingKit(), products);

                module.getBillingKit().getLifecycle().connect();

                // Stored after connect is called, so initDynamicScreens in SdkInitializer, which
                // runs after setup returns, finds the kit set.
                app.discount.BillingManagerHolder.setBillingManager(module.getBillingKit());


        }

        /**
         * Wraps each id in a ProductId and requests details immediately when the lifecycle is
         * already Initialized. Otherwise it requests them from a status listener on each status
         * change that finds it Initialized.
         */
        private static void queryPurchases(BillingKit billingKit, List<Product> productsList) {
                final List productIdList = new ArrayList();
                for (Product product : productsList) {
                        productIdList.add(new ProductId(product.getProductId()));
                }
                Status status = billingKit.getLifecycle().getStatus();

                if (status instanceof Status.Initialized) {
                        billingKit.getDetailsFetcher().queryProductDetails(productIdList, new PurchaseCallback());
                } else {
                        billingKit.getLifecycle().addStatusListener(new StatusListener() {
                                @Override
                                public void onStatusChanged(@NonNull Status status) {
                                        // Re-reads the lifecycle's current status rather than
                                        // using the passed status.
                                        if (billingKit.getLifecycle().getStatus() instanceof Status.Initialized) {
                                                billingKit.getDetailsFetcher().queryProductDetails(productIdList, new PurchaseCallback());
                                        }
                                }
                        });
                }
        }

        /**
         * The six ids share a prefix and the package name and differ only by suffix. For example,
         * package com.example.app gives googleplay.com.example.app.fullversion at 3.99. The prices
         * are kept in Product but not sent anywhere in this file.
         */
        private static List<Product> buildProducts(Application application) {
                List<Product> products = new ArrayList<>();
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion", 3.99f));
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion30off", 2.99f));
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion40off", 2.19f));
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion50off", 1.99f));
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion60off", 1.49f));
                products.add(new Product("googleplay." + application.getPackageName() + ".fullversion80off", 0.99f));
                return products;
        }


}
