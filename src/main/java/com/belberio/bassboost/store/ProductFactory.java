/*
 * Turns one row of product config, an id and a Boolean starting unlocked flag, into an
 * id-to-Product pair that ProductsManager puts into its map.
 */
package com.belberio.bassboost.store;

import java.util.AbstractMap;
import java.util.Map;

public class ProductFactory {

    public static Map.Entry<String, Product> createProduct(Object[] productInfo) {
        String id = (String) productInfo[0];
        Product product = new Product(id, (Boolean) productInfo[1]);
        return new AbstractMap.SimpleEntry<>(id, product);
    }
}
