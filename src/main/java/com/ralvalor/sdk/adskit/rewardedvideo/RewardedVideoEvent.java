package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdEvent;

/**
 * A rewarded-video event: 1000 started, 1001 timeout, 1002 completed (rewarded), 2001 loaded,
 * 2002 failed to load.
 */
public class RewardedVideoEvent extends AdEvent {

    public RewardedVideoEvent(int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }
}
