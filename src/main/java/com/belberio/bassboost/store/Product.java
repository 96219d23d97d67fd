/*
 * Mutable holder of a product id and its unlocked flag.
 */
package com.belberio.bassboost.store;

/**
 * A product the in-apps unlock, such as an effect.
 */
public class Product {
    private final String id;
    private boolean unlocked;

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public Product(String id, Boolean unlocked) {
        this.id = id;
        this.unlocked = unlocked;
    }

    public String getId() {
        return id;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
