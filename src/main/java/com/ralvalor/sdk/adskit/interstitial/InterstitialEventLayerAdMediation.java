/*
 * An interstitial event that carries, besides the status code and meta placement kept by
 * InterstitialEvent, the mediation id and mediation placement it is about. Both fields are final,
 * set once in the constructor and only read back through the two getters.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

/**
 * Event of the mediation: 2000 load requested, 2001 show honoured.
 */
public class InterstitialEventLayerAdMediation extends InterstitialEvent {

    @NonNull
    private final String mediationId;
    @NonNull
    private final String mediationPlacement;

    public InterstitialEventLayerAdMediation(int status, @NonNull String metaPlacement,
                                             @NonNull String mediationId, @NonNull String mediationPlacement) {
        super(status, metaPlacement);
        this.mediationId = mediationId;
        this.mediationPlacement = mediationPlacement;
    }

    @NonNull
    public String getMediationId() {
        return mediationId;
    }

    @NonNull
    public String getMediationPlacement() {
        return mediationPlacement;
    }
}
