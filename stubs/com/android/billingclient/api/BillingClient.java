// Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing), which no registry
// serves. A plain store: it connects, knows the products in CATALOG, owns what is in OWNED and ends
// every purchase unpaid. Only test code may fill CATALOG/OWNED or set paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final Map<String, ProductDetails> CATALOG = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());
    /** Whether a purchase is paid; the store answers unpaid unless a test sets it. */
    public static volatile boolean paid = false;

    public static final class BillingResponseCode {
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignores its argument and is not required here; the real build() throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even without a listener, where the real builder throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    /**
     * Reports OK at once on the calling thread, while the real client binds to Google Play's
     * billing service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            ProductDetails d = CATALOG.get(p.getProductId());
            if (d != null && d.getProductType().equals(p.getProductType())) found.add(d);
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                ProductDetails d = CATALOG.get(p.getProducts().get(0));
                if (d != null && d.getProductType().equals(params.getProductType())) found.add(p);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Opens no purchase screen and ignores the activity; the real call starts the Google Play
     * purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
                OWNED.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    p.acknowledged = true;
                    responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
                    return;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_UNAVAILABLE));
    }
}
