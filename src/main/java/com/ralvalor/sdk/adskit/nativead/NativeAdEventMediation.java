/*
 * A native-ad event that adds the mediation id and mediation placement to the status code and meta
 * placement kept by NativeAdEvent. Both fields are final, set once in the constructor and only
 * read back through their getters.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

/**
 * Native-ad event of the mediation (3001: an ad is loading or placed).
 */
public class NativeAdEventMediation extends NativeAdEvent {

    @NonNull
    private final String mediationId;
    @NonNull
    private final String mediationPlacement;

    public NativeAdEventMediation(int status, @NonNull String metaPlacement,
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
