package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

/**
 * The loading screen gave up waiting for the ad after the given number of seconds.
 */
public class RewardedVideoEventLayerSdkTimeout extends RewardedVideoEvent {

    private final int timeoutSeconds;

    public RewardedVideoEventLayerSdkTimeout(int status, @NonNull String metaPlacement, int timeoutSeconds) {
        super(status, metaPlacement);
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
