/*
 * Defines the callbacks that report ad load, load failure, impression and paid-revenue events,
 * each tagged with an ad format and the ad unit identifier.
 */
package app.ads.tracking

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax

interface AdEventListener {

    /**
     * The format tag passed to every callback.
     */
    enum class AdType {
        APP_OPEN,
        BANNER,
        INTERSTITIAL,
        REWARDED,
        NATIVE
    }

    fun onAdLoaded(adType: AdType, adUnitId: String, maxAd: MaxAd)

    fun onAdLoadFailed(adType: AdType, adUnitId: String, error: MaxError)

    fun onAdImpression(adType: AdType, adUnitId: String, maxAd: MaxAd)

    /**
     * Only the paid callback carries the impression-level revenue data.
     */
    fun onAdPaid(adType: AdType, adUnitId: String, maxAd: MaxAd, irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax)
}
