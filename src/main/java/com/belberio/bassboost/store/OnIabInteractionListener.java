package com.belberio.bassboost.store;

/**
 *  Listener to implements in order to interact with InAppManager
 */
public interface OnIabInteractionListener {

    /**
     * Callback executed when an InApp has been purchase successfully
     * @param inApp the InApp which had been purchase
     */
    public abstract void inAppPurchaseSuccess(InApp inApp);

    /**
     * Callback executed when the user cancel an InApp purchase
     */
    public abstract void inAppPurchaseCancel();

    /**
     * Callback executed when the purchase of an InApp fails
     */
    public abstract void inAppPurchaseFailed();
}
