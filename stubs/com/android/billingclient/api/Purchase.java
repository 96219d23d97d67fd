// Stand-in for Google Play Billing Library 8 (com.android.billingclient), which no registry serves; see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    /** A purchase the user owns, not yet acknowledged. */
    public Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }
    public String getPurchaseToken() { return purchaseToken; }
    public int getQuantity() { return 1; }
    /**
     * Always PURCHASED here, unlike the library, where a purchase can also be PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }

    @Override
    public String toString() { return "Purchase(" + productId + ")"; }
}
