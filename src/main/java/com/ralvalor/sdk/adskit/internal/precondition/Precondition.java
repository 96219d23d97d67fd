/*
 * Static null guard: a null reference throws a NullPointerException with no message; anything else
 * returns.
 */
package com.ralvalor.sdk.adskit.internal.precondition;

public final class Precondition {

    private Precondition() {
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
