package com.belberio.bassboost.models;

import android.content.Context;

import com.belberio.bassboost.config.ApplicationInformationGeneral;
import com.belberio.bassboost.store.ProductsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The unlock state of the products as the screens read it: the state of store.ProductsManager,
 * with listeners told of each change.
 */
public class ProductManager {

    public interface OnProductChangeListener {
        void onProductChanged();
    }

    private static ProductManager instance;

    private final List<OnProductChangeListener> listeners = new ArrayList<>();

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
        for (Object[] productInfo : ApplicationInformationGeneral.productsInfo) {
            if (!isProductUnlocked((String) productInfo[0])) {
                return false;
            }
        }
        return true;
    }

    public boolean allProductIsUnlocked() {
        return areAllProductsUnlocked();
    }

    public void unlockProducts() {
        ProductsManager.getInstance().unlockProducts();
        notifyProductChanged();
    }

    public void lockProducts() {
        ProductsManager.getInstance().lockProducts();
        notifyProductChanged();
    }

    public void registerOnProductChangeListener(OnProductChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnProductChangeListener(OnProductChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyProductChanged() {
        for (OnProductChangeListener listener : new ArrayList<>(listeners)) {
            listener.onProductChanged();
        }
    }
}
