package com.belberio.sdk.utils;

/**
 * Interface showing that a class is recyclable
 *
 */
public interface IRecyclable {

    /**
     * <pre>
     * Frees resources before the object is recycled.
     */
    public void release();

}
