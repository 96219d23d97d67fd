// Stand-in for Google Play Billing Library 8 (com.android.billingclient), which no registry serves; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /** A one-time (in-app) product of the store's catalogue. */
    public ProductDetails(String productId, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        // Every product is one-time (INAPP) in this stub, whatever it is built from, unlike the
        // library, which takes the type from the store's product data and can also give
        // subscriptions.
        this.productType = BillingClient.ProductType.INAPP;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return null; }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }

    public static final class SubscriptionOfferDetails {
        public String getOfferId() { return null; }
        public String getBasePlanId() { return ""; }
        public String getOfferToken() { return ""; }
        public List<String> getOfferTags() { return java.util.Collections.emptyList(); }
        public PricingPhases getPricingPhases() { return new PricingPhases(); }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() { return java.util.Collections.emptyList(); }
    }

    public static final class PricingPhase {
        public int getBillingCycleCount() { return 0; }
        public String getBillingPeriod() { return ""; }
        public String getFormattedPrice() { return ""; }
        public long getPriceAmountMicros() { return 0; }
        public String getPriceCurrencyCode() { return ""; }
        public int getRecurrenceMode() { return 0; }
    }
}
