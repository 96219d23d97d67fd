package com.ralvalor.sdk.adskit;

import androidx.annotation.NonNull;

/**
 * An ad event of any format: its status code and the meta placement it is about.
 */
public abstract class AdEvent {

    private final int status;
    @NonNull
    private final String metaPlacement;

    protected AdEvent(int status, @NonNull String metaPlacement) {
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
