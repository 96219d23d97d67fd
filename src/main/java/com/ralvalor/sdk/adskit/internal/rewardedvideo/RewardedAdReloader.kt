package com.ralvalor.sdk.adskit.internal.rewardedvideo

import app.ads.interceptor.AdNetworkInterceptorManager
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Loads the rewarded ad once the interceptor has finished.
 */
internal class RewardedAdReloader(
    private val rewardedAd: MaxRewardedAd,
) : AdNetworkInterceptorManager.AdInterceptCallback {
    /**
     * The real load starts only once the interceptor reports it has finished.
     */
    override fun onFinish() {
        rewardedAd.loadAd()
    }
}
