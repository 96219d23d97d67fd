package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

/**
 * A native-ad event: its status code and meta placement.
 */
public class NativeAdEvent {

    private final int status;
    @NonNull
    private final String metaPlacement;

    public NativeAdEvent(int status, @NonNull String metaPlacement) {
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
