package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

/**
 * A rewarded-video event: 1000 started, 1001 timeout, 1002 completed (rewarded), 2001 loaded,
 * 2002 failed to load.
 */
public class RewardedVideoEvent {

    private final int status;
    @NonNull
    private final String metaPlacement;

    public RewardedVideoEvent(int status, @NonNull String metaPlacement) {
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
