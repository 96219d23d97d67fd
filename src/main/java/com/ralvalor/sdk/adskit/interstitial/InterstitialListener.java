/*
 * Callback for interstitial events; receivers can check the subtype for mediation details.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

public interface InterstitialListener {
    void onInterstitialEventReceived(@NonNull InterstitialEvent interstitialEvent);
}
