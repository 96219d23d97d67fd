package com.ralvalor.sdk.adskit.max;

/**
 * Dummy class that represents R.string.
 */
public final class R$string {

    /**
     * Private, so the class cannot be instantiated; it declares no members.
     */
    private R$string() { }
}
