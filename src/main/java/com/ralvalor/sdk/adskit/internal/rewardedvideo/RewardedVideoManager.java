package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

public interface RewardedVideoManager {

    void addListener(RewardedVideoListener listener);

    void removeListener(RewardedVideoListener listener);

    boolean isRewardedVideoAvailable(@NonNull String metaPlacement);

    /**
     * Shows the loaded rewarded video of the meta placement.
     */
    boolean loadRewardedVideo(@NonNull String metaPlacement, @NonNull String origin);

    /**
     * Asks the mediation for a rewarded video.
     */
    boolean preloadRewardedVideo(@NonNull String metaPlacement);

    /**
     * Seconds the loading screen waits for an ad.
     */
    int getAvailableCount();

    void dispatchEvent(RewardedVideoEvent event);
}
