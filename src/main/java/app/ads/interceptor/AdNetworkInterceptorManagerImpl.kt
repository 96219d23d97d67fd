/*
 * intercept wraps the caller's callback so that the loader's onFinished reaches onFinish. The ad's
 * MAX type picks the load call: interstitial, rewarded or banner view. Any other object finishes
 * at once without touching the loader. The default loader can be replaced through the constructor.
 */
package app.ads.interceptor

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdLoader
import com.ralvalor.sdk.adskit.max_mediation_amazon.internal.AdsNetworkInterceptorImpl

/**
 * Asks Amazon APS for a bid before each interstitial, rewarded and banner load; other ads load at once.
 */
class AdNetworkInterceptorManagerImpl(
    private val adLoader: AdLoader = AdsNetworkInterceptorImpl(),
) : AdNetworkInterceptorManager {

    override fun intercept(ad: Any, adInterceptCallback: AdNetworkInterceptorManager.AdInterceptCallback) {
        val callback = object : AdLoader.Callback2 {
            override fun onFinished() = adInterceptCallback.onFinish()
        }
        when (ad) {
            is MaxInterstitialAd -> adLoader.loadInterstitial(ad, callback)
            is MaxRewardedAd -> adLoader.loadRewardedVideo(ad, callback)
            is MaxAdView -> adLoader.loadBanner(ad, callback)
            else -> adInterceptCallback.onFinish()
        }
    }
}
