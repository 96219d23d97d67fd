package com.ralvalor.sdk.adskit

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Loader interface.
 */
interface AdLoader {

    /**
     * Ask the mediation to try to load an interstitial ad.
     *
     * @param callback callback triggered when the loading is done.
     */
    fun loadInterstitial(interstitialAd: MaxInterstitialAd, callback: Callback2)

    /**
     * Ask the mediation to try to load a rewarded video ad.
     *
     * @param callback callback triggered when the loading is done.
     */
    fun loadRewardedVideo(rewardedAd: MaxRewardedAd, callback: Callback2)

    /**
     * Ask the mediation to try to load a banner ad.
     *
     * @param callback callback triggered when the loading is done.
     */
    fun loadBanner(adView: MaxAdView, callback: Callback2)

    /**
     * The callback has no argument, so the caller cannot learn from it whether an ad actually
     * loaded.
     */
    interface Callback2 {

        /**
         * Fired when the loading is done.
         */
        fun onFinished()
    }
}
