package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

/**
 * An interstitial event: its status code and the meta placement it is about.
 */
public abstract class InterstitialEvent {

    private final int status;
    @NonNull
    private final String metaPlacement;

    protected InterstitialEvent(int status, @NonNull String metaPlacement) {
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }
}
