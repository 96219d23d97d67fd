/*
 * Base impression record holding only the ad format, one of five types; subclasses add one
 * mediation source's revenue details.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

/**
 * Impression-level revenue of one ad.
 */
public class ILRDEventImpressionData {

    public enum AdType { APP_OPEN, BANNER, INTERSTITIAL, REWARDED, NATIVE }

    @NonNull
    private final AdType adType;

    public ILRDEventImpressionData(@NonNull AdType adType) {
        this.adType = adType;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }
}
