package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

/**
 * Event of AdsKit itself: 1000 show skipped, 1001 shown, 1002 dismissed, 1003 ready, 1004 not ready.
 */
public class InterstitialEventLayerSdk extends InterstitialEvent {

    public InterstitialEventLayerSdk(int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }
}
