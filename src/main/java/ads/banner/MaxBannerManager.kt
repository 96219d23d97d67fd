/*
 * Builds MAX banner views, wraps them as BannerContainer objects and routes their callbacks into
 * tracking. createBannerContainerView makes an AutoRefreshMaxAdView sized to the adaptive banner
 * height. It attaches a listener that forwards load, load-failure and display events to the
 * AdEventListener, plus a revenue listener that sends impression data to both the
 * ImpressionDataNotifier and the AdEventListener. The returned container owns its view: loadAd
 * tags the view with the mapped origin and loads only after the AdNetworkInterceptorManager calls
 * back. destroy must be the last call, because loadAd throws after it.
 */
package ads.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.ads.interceptor.AdNetworkInterceptorManager
import app.ads.origin.AdOriginMapper
import app.ads.tracking.AdEventListener
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import android.view.View

/**
 * Implementation of the [AdsKitWrapper.BannerManagerWrapper] for the MAX mediation
 */
internal class MaxBannerManager(
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ImpressionDataNotifier,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager
) : AdsKitWrapper.BannerManagerWrapper {

    private fun getScreenWidthDp(context: Context): Int {
        // An Activity supplies its own window manager; any other context looks up the
        // WINDOW_SERVICE system service.
        val display = when (context) {
            is Activity -> context.windowManager.defaultDisplay
            else -> {
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay
            }
        }

        val outMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        display.getMetrics(outMetrics)
        // Physical pixels are converted to dp, so 1080 px at density 3.0 gives 360 dp.
        val widthPixels = outMetrics.widthPixels
        return AppLovinSdkUtils.pxToDp(context, widthPixels)
    }

    /**
     * Builds one impression record and hands the same instance to both recipients, tagged with the
     * placement the container was created for.
     */
    private fun reportRevenue(placement: String, maxAd: MaxAd) {
        val impressionDataMax = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.BANNER,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName
        )
        ilrdManager.notifyImpressionData(impressionDataMax)
        adsPerformanceTrackingManager.onAdPaid(
            AdEventListener.AdType.BANNER,
            placement,
            maxAd,
            impressionDataMax
        )
    }

    private fun createMaxAdView(
        context: Context,
        placement: String,
        bannerGravityVertical: Int
    ): MaxAdView {
        // The placement string is used as the MAX ad unit id.
        return AutoRefreshMaxAdView(placement, context).apply {
            // Centres the banner horizontally and combines that with the caller's vertical
            // gravity, such as Gravity.BOTTOM.
            gravity = Gravity.CENTER_HORIZONTAL or bannerGravityVertical
            // Full width, with the height taken from getBannerHeightPx so the view matches the
            // adaptive size computed for this screen.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getBannerHeightPx(context)
            )
            // Requests an adaptive banner from MAX, matching the adaptive height used for the
            // layout.
            setExtraParameter("adaptive_banner", "true")
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Each view gets its own listener. Only the displayed, loaded and load-failed callbacks report
     * anything; the rest are empty.
     */
    private fun createAdListener() = object : MaxAdViewAdListener {
        override fun onAdDisplayed(ad: MaxAd) {
            adsPerformanceTrackingManager.onAdImpression(AdEventListener.AdType.BANNER, ad.adUnitId, ad)
        }

        override fun onAdClicked(ad: MaxAd) {
            // nothing
        }

        override fun onAdHidden(ad: MaxAd) {
            // nothing
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            // nothing
        }

        override fun onAdLoaded(ad: MaxAd) {
            adsPerformanceTrackingManager.onAdLoaded(AdEventListener.AdType.BANNER, ad.adUnitId, ad)
        }

        // Logs the error code and message, then the mediated network details, then the waterfall,
        // all at error level, before reporting the failure.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            log(
                "onAdFailedToLoad. error: " + error.code + " "
                    + error.message
            )
            log(
                "onAdFailedToLoad. mediated error: "
                    + error.mediatedNetworkErrorCode + " "
                    + error.mediatedNetworkErrorMessage
            )
            log(
                "onAdFailedToLoad. waterfall: "
                    + error.waterfall
            )

            adsPerformanceTrackingManager.onAdLoadFailed(AdEventListener.AdType.BANNER, adUnitId, error)
        }

        override fun onAdExpanded(ad: MaxAd) {
            // nothing
        }

        override fun onAdCollapsed(ad: MaxAd) {
            // nothing
        }
    }

    override fun createBannerContainerView(
        context: Context,
        placement: String,
        metaPlacement: String,
        bannerGravityVertical: Int
    ): BannerContainer {
        // Both listeners are attached before the container is returned, so no load started through
        // the container can miss its callbacks.
        val adView = createMaxAdView(context, placement, bannerGravityVertical)
        adView.setListener(createAdListener())
        adView.setRevenueListener { ad -> reportRevenue(placement, ad) }

        return MaxBannerAdContainer(adView)
    }

    /**
     * Declared inner so it can reach the manager's adNetworkInterceptorManager.
     */
    private inner class MaxBannerAdContainer(private val adView: MaxAdView) : BannerContainer {
        /**
         * Set only by destroy. It is read both by the loadAd check and by the interceptor
         * callback.
         */
        private var destroyed: Boolean = false

        override fun getView(): View {
            return adView
        }

        override fun loadAd(origin: String?) {
            // A call after destroy throws IllegalStateException.
            check(!destroyed) { "loadAd() on a destroyed-ad by a destroy() previous call" }
            // A null origin, or a null result from the mapper, leaves any custom data from an
            // earlier call unchanged.
            val modifiedOrigin = origin?.let { AdOriginMapper.mapOrigin(it) }
            if (modifiedOrigin != null) {
                adView.setCustomData(modifiedOrigin)
            }

            adNetworkInterceptorManager.intercept(adView, object : AdNetworkInterceptorManager.AdInterceptCallback {
                override fun onFinish() {
                    // The interceptor may call back later, so destroyed is checked again here to
                    // avoid loading a view that was destroyed in the meantime.
                    if (!destroyed) {
                        adView.loadAd()
                    }
                }
            })
        }

        /**
         * Detaching from the parent does nothing when the view is not attached to a ViewGroup. A
         * second call destroys the view again.
         */
        override fun destroy() {
            adView.destroy()
            destroyed = true
            (adView.parent as? ViewGroup)?.removeView(adView)
        }
    }

    /**
     * Screen width in dp gives MAX's adaptive height in dp, which is converted to pixels; an
     * adaptive height of 50 dp at density 2.0 becomes 100 px.
     */
    override fun getBannerHeightPx(context: Context): Int {
        return AppLovinSdkUtils.dpToPx(
            context,
            MaxAdFormat.BANNER.getAdaptiveSize(getScreenWidthDp(context), context).height
        )
    }

    companion object {
        /**
         * Every message gets the AdsKit tag and a "Banner. " prefix; only the load-failure path
         * uses it.
         */
        private fun log(message: String) {
            Log.e("AdsKit", "Banner. $message")
        }
    }
}
