package com.belberio.bassboost.models;

import android.content.Context;

import com.belberio.bassboost.ui.activities.StoreActivity;

/**
 * Opens the store when a locked product is accessed.
 */
public class ProductHandler {

    /**
     * Every call opens the store through its locked-effect entry point.
     */
    public static void handleProductLockAccess(Context context, String productId) {
        StoreActivity.startFromLockedEffect(context);
    }
}
