/*
 * Drives AppLovin MAX app open ads behind the wrapper interface, keying each MaxAppOpenAd by the
 * string it receives as placement, which is also used as the MAX ad unit id. Every ad shares one
 * MaxAdListener. For each MAX callback it first notifies the registered wrapper listeners and then
 * the performance tracker. showAppOpenAd shows a ready ad, or reloads the ad when it is not ready.
 * It also attaches a revenue listener that reports impression data to the impression notifier and
 * the tracker, so revenue is reported only for ads passed to show.
 */
package ads

import android.content.Context
import app.ads.tracking.AdEventListener
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax

/**
 * Internal MAX App Open ads.
 *
 * Holds reference to MaxAppOpenAd instances internally.
 * Allowing to show and load ads, but also to listen to impression events.
 *
 * A new MaxAppOpenAd is created for each load request.
 */
internal class MaxAppOpenAdManager(
    private val performanceTrackingManager: AdEventListener,
    private val context: Context,
    private val ilrdManager: ImpressionDataNotifier,
) : AdsKitWrapper.AppOpenAdManagerWrapper {

    private val adListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            listeners.forEach { listener ->
                listener.onAppOpenAdLoaded(ad.adUnitId)
            }
            // Wrapper listeners run before tracking. If one of them throws, for example
            // AppOpenAdManager on an unmapped ad unit, this tracking call is skipped.
            performanceTrackingManager.onAdLoaded(AdEventListener.AdType.APP_OPEN, ad.adUnitId, ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listeners.forEach { listener ->
                listener.onAppOpenAdFailed(error.message, adUnitId)
            }
            performanceTrackingManager.onAdLoadFailed(AdEventListener.AdType.APP_OPEN, adUnitId, error)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listeners.forEach { listener ->
                listener.onAppOpenAdShown(ad.placement)
            }
            performanceTrackingManager.onAdImpression(AdEventListener.AdType.APP_OPEN, ad.adUnitId, ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            listeners.forEach { listener ->
                listener.onAppOpenAdDismissed(ad.placement)
            }
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            listeners.forEach { listener ->
                listener.onAppOpenAdFailed(error.message, ad.adUnitId)
            }
            // A display failure reaches listeners through the same failure callback as a load
            // failure. It is also tracked as a load failure.
            performanceTrackingManager.onAdLoadFailed(AdEventListener.AdType.APP_OPEN, ad.adUnitId, error)
        }
    }

    /**
     * Holds one ad per key, replaced on every load request.
     */
    private val maxAppOpenAds = hashMapOf<String, MaxAppOpenAd>()

    private var listeners = mutableListOf<AdsKitWrapper.AppOpenAdManagerWrapper.Listener>()

    override fun addListener(listener: AdsKitWrapper.AppOpenAdManagerWrapper.Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        // Returns false when this key was never loaded.
        return maxAppOpenAds[placement]?.isReady ?: false
    }

    override fun loadAppOpenAd(placement: String) {
        // Destroys the previous ad for this key before replacing it. A reload therefore discards
        // an ad that was already ready.
        maxAppOpenAds.remove(placement)?.destroy()
        val ad = MaxAppOpenAd(placement, context)
        ad.setListener(adListener)
        maxAppOpenAds[placement] = ad
        ad.loadAd()
    }

    override fun removeListener(listener: AdsKitWrapper.AppOpenAdManagerWrapper.Listener) {
        listeners.remove(listener)
    }

    override fun showAppOpenAd(placement: String) {
        // With no stored ad nothing happens, so show never triggers a first load.
        maxAppOpenAds[placement]?.let { appOpenAdLoader ->
            if (appOpenAdLoader.isReady) {
                appOpenAdLoader.showAd(placement)
            } else {
                // Load only if already requested
                appOpenAdLoader.loadAd()
            }
        }
        // Set on every show call, even when the ad was only reloaded.
        maxAppOpenAds[placement]?.setRevenueListener { ad ->
            notifyRevenue(ad)
        }
    }

    private fun notifyRevenue(maxAd: MaxAd) {
        // The same data object goes to the impression notifier and then to the tracker.
        val data = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.APP_OPEN,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName,
        )
        ilrdManager.notifyImpressionData(data)
        performanceTrackingManager.onAdPaid(AdEventListener.AdType.APP_OPEN, maxAd.adUnitId, maxAd, data)
    }
}
