/*
 * Callback for rewarded-video events, which receivers tell apart by status code.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

public interface RewardedVideoListener {
    void onRewardedVideoEventReceived(@NonNull RewardedVideoEvent event);
}
