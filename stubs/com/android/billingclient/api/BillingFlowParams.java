// Stand-in for Google Play Billing Library 8 (com.android.billingclient), which no registry serves; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list) { this.productDetailsParamsList = list; }

    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> list;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { this.list = list; return this; }
        public BillingFlowParams build() { return new BillingFlowParams(list); }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) { this.productDetails = productDetails; }

        public ProductDetails getProductDetails() { return productDetails; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }
            /**
             * The offer token is dropped here, unlike the Play Billing Library, which keeps it
             * with the product details it passes to the purchase flow.
             */
            public Builder setOfferToken(String offerToken) { return this; }
            public ProductDetailsParams build() { return new ProductDetailsParams(productDetails); }
        }
    }
}
