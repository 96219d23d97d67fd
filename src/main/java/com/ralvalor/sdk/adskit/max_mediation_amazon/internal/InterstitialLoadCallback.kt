/*
 * Records the outcome of an Amazon interstitial request on the MAX interstitial under an error or
 * response key, then tells the caller; success and failure both end in onFinished.
 */
package com.ralvalor.sdk.adskit.max_mediation_amazon.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdLoader

internal class InterstitialLoadCallback(
    private val ad: MaxInterstitialAd,
    private val callback: AdLoader.Callback2,
) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        // Set before onFinished, so the error is in place once the caller resumes.
        ad.setLocalExtraParameter("amazon_ad_error", adError)
        callback.onFinished()
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        ad.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        callback.onFinished()
    }

}
