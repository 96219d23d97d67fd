// Stand-in for Google Play Billing Library 8 (com.android.billingclient), which no registry serves; see BillingClient.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder enableOneTimeProducts() { return this; }
        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
