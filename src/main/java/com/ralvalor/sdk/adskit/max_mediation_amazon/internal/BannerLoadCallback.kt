/*
 * Records the outcome of an Amazon banner request on the MAX ad view under an error or response
 * key, then tells the caller; both outcomes end in onFinished.
 */
package com.ralvalor.sdk.adskit.max_mediation_amazon.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxAdView
import com.ralvalor.sdk.adskit.AdLoader

internal class BannerLoadCallback(
    private val adView: MaxAdView,
    private val callback: AdLoader.Callback2,
) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        adView.setLocalExtraParameter("amazon_ad_error", adError)
        callback.onFinished()
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        // Stored before onFinished, so the caller finds the response already set.
        adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        callback.onFinished()
    }

}
