/*
 * Runs an Amazon ad request for a MAX banner, interstitial or rewarded ad. Each method reads a
 * slot ID from CytaTecManager, builds a DTBAdRequest tagged for MAX, and passes the MAX ad and the
 * caller's callback to a matching DTBAdCallback, which records the outcome on the ad and then
 * signals the caller.
 */
package com.ralvalor.sdk.adskit.max_mediation_amazon.internal

import cytatec.CytaTecManager
import androidx.annotation.Keep
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdLoader

@Keep
class AdsNetworkInterceptorImpl : AdLoader {
    override fun loadBanner(
        adView: MaxAdView,
        callback: AdLoader.Callback2,
    ) {
        // The Amazon slot takes its width and height from MAX's banner format.
        val slotId = CytaTecManager.getBannerSlotId()
        val size = MaxAdFormat.BANNER.size
        val adSize = DTBAdSize(size.width, size.height, slotId)
        // DTBAdNetwork.MAX marks the request as going through MAX mediation.
        val adNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
        val dtbAdRequest = DTBAdRequest(DTBAdRequest(adNetworkInfo))
        dtbAdRequest.setSizes(adSize)
        val dtbCallback = BannerLoadCallback(adView, callback)
        // loadAd does not block; the outcome arrives later through dtbCallback.
        dtbAdRequest.loadAd(dtbCallback)
    }

    override fun loadInterstitial(
        interstitialAd: MaxInterstitialAd,
        callback: AdLoader.Callback2,
    ) {
        val slotId = CytaTecManager.getInterstitialSlotId()
        val adNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
        val dtbAdRequest = DTBAdRequest(DTBAdRequest(adNetworkInfo))
        // Interstitials ask for a 320 by 480 video slot, not a display size.
        dtbAdRequest.setSizes(DTBAdSize.DTBVideo(320, 480, slotId))
        val dtbCallback = InterstitialLoadCallback(interstitialAd, callback)
        dtbAdRequest.loadAd(dtbCallback)
    }

    override fun loadRewardedVideo(
        rewardedAd: MaxRewardedAd,
        callback: AdLoader.Callback2,
    ) {
        val slotId = CytaTecManager.getRewardedVideoSlotId()
        val adNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
        val dtbAdRequest = DTBAdRequest(DTBAdRequest(adNetworkInfo))
        // Only the slot ID and the callback type differ from the interstitial request.
        dtbAdRequest.setSizes(DTBAdSize.DTBVideo(320, 480, slotId))
        val dtbCallback = RewardedLoadCallback(rewardedAd, callback)
        dtbAdRequest.loadAd(dtbCallback)
    }
}
