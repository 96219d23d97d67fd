// Stand-in for the In-app Billing v3 sample helper's SkuDetails (see IabHelper).
package com.android.vending.billing.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getPrice() { return price; }
}
