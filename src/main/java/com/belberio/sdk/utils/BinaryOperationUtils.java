package com.belberio.sdk.utils;

/**
 * This class manipulates binaries operations
 *
 */
public class BinaryOperationUtils {

    /**
     * Return true if value match mask (mask is included in value), false otherwise
     *
     * @param value the value
     * @param mask  the mask
     * @return true if value match mask (mask is included in value), false otherwise
     */
    public static boolean bitmaskMatch(int value, int mask) {
        // Every bit of mask must be set in value; a zero mask always matches.
        return (value & mask) == mask;
    }

}
