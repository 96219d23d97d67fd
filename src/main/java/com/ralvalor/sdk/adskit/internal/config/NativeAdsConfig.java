/*
 * Holds a map from native meta placement to mediation placement. The getter returns the same map
 * instance the constructor received, so changes made through either reference are shared.
 */
package com.ralvalor.sdk.adskit.internal.config;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Native meta placements mapped to their mediation placements.
 */
public class NativeAdsConfig {

    @NonNull
    private final Map<String, String> metaToMediationPlacement;

    public NativeAdsConfig(@NonNull Map<String, String> metaToMediationPlacement) {
        this.metaToMediationPlacement = metaToMediationPlacement;
    }

    @NonNull
    public Map<String, String> getMetaToMediationPlacement() {
        return metaToMediationPlacement;
    }
}
