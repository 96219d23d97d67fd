package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

/**
 * A banner event: its status code and meta placement.
 */
public class BannerEvent {

    private final int status;
    @NonNull
    private final String metaPlacement;

    public BannerEvent(int status, @NonNull String metaPlacement) {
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
