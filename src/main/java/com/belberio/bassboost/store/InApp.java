package com.belberio.bassboost.store;

/**
 * An in-app of the store: its id, its price text and its discount percent.
 */
public class InApp {
    private String inAppId;
    private String inAppPrice;
    private int inAppDiscount;

    public InApp(String inAppId, String inAppPrice, int inAppDiscount) {
        this.inAppId = inAppId;
        this.inAppPrice = inAppPrice;
        this.inAppDiscount = inAppDiscount;
    }

    public String getInAppId() {
        return inAppId;
    }

    public String getInAppPrice() {
        return inAppPrice;
    }

    public void setInAppPrice(String inAppPrice) {
        this.inAppPrice = inAppPrice;
    }

    public int getInAppDiscount() {
        return inAppDiscount;
    }
}
