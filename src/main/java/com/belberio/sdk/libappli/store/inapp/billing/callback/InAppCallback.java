/*
 * Declares one lookup returning the in-app product matching a product ID.
 */
package com.belberio.sdk.libappli.store.inapp.billing.callback;

import com.belberio.sdk.libappli.store.inapp.billing.model.BaseInAppProduct;

public interface InAppCallback
{
    public BaseInAppProduct getProductById(String productID);
}
