/*
 * Records the outcome of an Amazon rewarded request on the MAX rewarded ad under an error or
 * response key, then tells the caller; success and failure both end in onFinished.
 */
package com.ralvalor.sdk.adskit.max_mediation_amazon.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdLoader

internal class RewardedLoadCallback(
    private val ad: MaxRewardedAd,
    private val callback: AdLoader.Callback2,
) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        ad.setLocalExtraParameter("amazon_ad_error", adError)
        callback.onFinished()
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        // Stored before onFinished, so the caller finds the response already set.
        ad.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        callback.onFinished()
    }

}
