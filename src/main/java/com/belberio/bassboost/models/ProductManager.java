/*
 * Lazily created singleton that answers each unlock question by delegating to
 * store.ProductsManager's singleton and keeps no product state of its own. The full-unlock check
 * walks ApplicationInformationGeneral.productsInfo, whose rows carry the product id at index 0.
 */
package com.belberio.bassboost.models;

import android.content.Context;

import com.belberio.bassboost.config.ApplicationInformationGeneral;
import com.belberio.bassboost.store.ProductsManager;

/**
 * The unlock state of the products as the screens read it: the state of store.ProductsManager,
 * whose listeners are told of each change.
 */
public class ProductManager {

    public interface OnProductChangeListener {
        void onProductChanged();
    }

    private static ProductManager instance;

    /**
     * The context argument is unused; the first call creates the single instance and later calls
     * return it.
     */
    public static ProductManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    public boolean isProductUnlocked(String productId) {
        return ProductsManager.getInstance().productIsUnlocked(productId);
    }

    public boolean areAllProductsUnlocked() {
        // Stops at the first locked product; an empty productsInfo gives true.
        for (Object[] productInfo : ApplicationInformationGeneral.productsInfo) {
            if (!isProductUnlocked((String) productInfo[0])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same answer as areAllProductsUnlocked, under a second name.
     */
    public boolean allProductIsUnlocked() {
        return areAllProductsUnlocked();
    }

    public void unlockProducts() {
        ProductsManager.getInstance().unlockProducts();
    }

    public void lockProducts() {
        ProductsManager.getInstance().lockProducts();
    }

    /**
     * Listeners are stored in ProductsManager, not here, so each register needs a matching
     * unregister by its owner.
     */
    public void registerOnProductChangeListener(OnProductChangeListener listener) {
        ProductsManager.getInstance().addOnProductChangeListener(listener);
    }

    public void unregisterOnProductChangeListener(OnProductChangeListener listener) {
        ProductsManager.getInstance().removeOnProductChangeListener(listener);
    }
}
