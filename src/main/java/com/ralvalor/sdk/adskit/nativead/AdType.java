package com.ralvalor.sdk.adskit.nativead;

/**
 * Final and empty: it declares no fields or methods, so its instances carry no state.
 */
public final class AdType {
}
