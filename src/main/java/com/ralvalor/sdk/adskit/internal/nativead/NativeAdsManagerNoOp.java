/*
 * Implements NativeAdsManager without keeping listeners: adding, removing and notifying do
 * nothing, and placements map to a fixed-prefix string.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

@Keep
public class NativeAdsManagerNoOp implements NativeAdsManager {

    // region NativeAdsManager implementation

    @Override
    public void addNativeAdListener(NativeAdListener nativeAdListener) {
    }

    @NonNull
    @Override
    public String getMediationPlacement(String placement) {
        // Builds a non-null ID by prefixing the input; placement "home" gives
        // "a-dummy-mediation-placement-home", and a null placement gives the suffix "null".
        return "a-dummy-mediation-placement-" + placement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent nativeAdEvent) {
    }

    @Override
    public void removeNativeAdListener(NativeAdListener nativeAdListener) {
    }

    // endregion

}
