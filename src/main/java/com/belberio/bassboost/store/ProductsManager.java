/*
 * Lazy singleton that holds every configured Product by id, along with its lock state. The
 * constructor builds the map from ApplicationInformationGeneral.productsInfo through
 * ProductFactory. unlockProducts unlocks all products and lockProducts resets each one to its
 * configured flag; both then notify the registered OnProductChangeListeners. Queries look products
 * up by id, and effects map to product ids through a fixed index table.
 */
package com.belberio.bassboost.store;

import com.belberio.bassboost.config.ApplicationInformationGeneral;
import com.belberio.bassboost.models.ProductManager.OnProductChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductsManager {

    /**
     * Indexed by effect type: 0 is bassboost, 1 virtualizer and 2 equalizer. Any other index
     * throws ArrayIndexOutOfBoundsException in effectIsUnlocked.
     */
    private static final String[] productEffectIds = {
            "productEffectBassboost",
            "productEffectVirtualizer",
            "productEffectEqualizer"
    };

    private static ProductsManager instance = null;

    private Map<String,Product> products = null;

    /**
     * addOnProductChangeListener keeps duplicates out of this list, so each listener is called
     * once per change.
     */
    private final List<OnProductChangeListener> listeners = new ArrayList<>();

    private ProductsManager() {
        // instantiate a product for each item in productsInfo (in ApplicationInformationGeneral)
        this.products = new HashMap<>();
        for (Object[] productInfo : ApplicationInformationGeneral.productsInfo){
            Map.Entry<String, Product> product = ProductFactory.createProduct(productInfo);
            this.products.put(product.getKey(), product.getValue());
        }
    }

    public static ProductsManager getInstance(){
        if (instance == null){
            instance = new ProductsManager();
        }
        return instance;
    }

    /**
     * unlock all products
     */
    public void unlockProducts(){
        Collection<Product> productList=products.values();
        for (Product product : productList) {
            product.setUnlocked(true);
        }
        notifyProductChanged();
    }

    /**
     * lock all products but the free ones
     */
    public void lockProducts(){
        for (Object[] productInfo : ApplicationInformationGeneral.productsInfo){
            // The constructor added every productsInfo id, so each lookup finds its product. Each
            // product goes back to the flag in its config row, which leaves the free products
            // unlocked.
            products.get(productInfo[0]).setUnlocked((Boolean) productInfo[1]);
        }
        notifyProductChanged();
    }

    /**
     * Listeners hear every unlock and lock, whichever store made it.
     */
    public void addOnProductChangeListener(OnProductChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnProductChangeListener(OnProductChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyProductChanged() {
        // Loops over a copy, so a listener can add or remove listeners during its callback without
        // a ConcurrentModificationException.
        for (OnProductChangeListener listener : new ArrayList<>(listeners)) {
            listener.onProductChanged();
        }
    }

    /**
     * Check state of a product
     * @param productId
     * @return
     */
    public boolean productIsUnlocked(String productId){
        // Returns false for an unknown id or an empty map instead of throwing.
        return this.products != null && !this.products.isEmpty() &&
                products.containsKey(productId) && products.get(productId).isUnlocked();
    }

    /**
     * Check state of an effect
     * @param effect effect type
     * @return state of the effect
     */
    public boolean effectIsUnlocked(int effect){
        // The effect index picks a product id from productEffectIds, and the answer comes from
        // that product's lock state.
        String productEffectId = productEffectIds[effect];
        return productIsUnlocked(productEffectId);
    }
}
