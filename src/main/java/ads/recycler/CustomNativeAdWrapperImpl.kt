/*
 * Wraps AppLovin MAX native ad loading for a single placement behind the CustomNativeAdWrapper
 * interface. A load call checks its arguments, tears down any previous loader and view, builds a
 * fresh ad view from the binder, and creates a new loader wired to a load listener, a revenue
 * listener and optional origin custom data. It then starts the load and reports an internal event.
 * When the ad loads, the load callback puts the ad view into the stored container and forwards the
 * event to the single registered Listener and to performance tracking. The revenue callback feeds
 * the ILRD notifier and tracking. destroyNativeAd releases the loader, the view and the container.
 */
package ads.recycler

import android.app.Application
import android.view.ViewGroup
import app.ads.tracking.AdEventListener
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper.Listener
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import app.ads.origin.AdOriginMapper

internal class CustomNativeAdWrapperImpl(
    private val application: Application,
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ImpressionDataNotifier,
    metaPlacement: String,
    private val mediationPlacement: String
) : CustomNativeAdWrapper {
    /**
     * Kept so that every new loader's listener and every load event carry this same meta
     * placement.
     */
    private val metaPlacement = metaPlacement
    /**
     * The view handed to loadAd; it is recycled on the next load or on destroy.
     */
    private var nativeAdView: MaxNativeAdView? = null
    /**
     * Replaced on each load after the previous one is destroyed, so at most one loader is held at
     * a time.
     */
    private var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Holds at most one listener; setListener refuses a second one until removeListener clears it.
     */
    private var listener: Listener? = null
    /**
     * Target for the loaded ad view; destroyNativeAd clears it, so a load callback that arrives
     * afterwards adds nothing to any container.
     */
    private var adContainer: ViewGroup? = null
    /**
     * Each callback calls the SDK's super implementation first and forwards to the listener only
     * when one is set; load success and failure are also sent to performance tracking whether or
     * not a listener exists.
     */
    private fun createNativeAdListener(metaPlacement: String): MaxNativeAdListener {
        return object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                if (listener != null) {
                    listener!!.onNativeAdClicked()
                }
            }
            override fun onNativeAdExpired(ad: MaxAd) {
                super.onNativeAdExpired(ad)
                if (listener != null) {
                    listener!!.onNativeAdExpired()
                }
            }
            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                super.onNativeAdLoadFailed(adUnitId, error)
                if (listener != null) {
                    listener!!.onNativeAdLoadFailed()
                }
                adsPerformanceTrackingManager.onAdLoadFailed(
                    AdEventListener.AdType.NATIVE,
                    adUnitId,
                    error
                )
            }
            override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, ad: MaxAd) {
                super.onNativeAdLoaded(maxNativeAdView, ad)
                if (listener != null) {
                    listener!!.onNativeAdLoaded(metaPlacement)
                }
                // The container is emptied before the new view is added, so only the newest ad
                // stays visible; if the SDK passes a null view, the container is left empty.
                adContainer?.let {
                    it.removeAllViews()
                    if (maxNativeAdView != null) {
                        it.addView(maxNativeAdView)
                    }
                }
                adsPerformanceTrackingManager.onAdLoaded(
                    AdEventListener.AdType.NATIVE,
                    ad.adUnitId,
                    ad
                )
            }
        }
    }
    /**
     * Copies each view id from the app's binder onto the MAX binder builder, with nativeLayout as
     * the layout, and builds the view using the application's base context.
     */
    private fun createNativeAdView(nativeAdViewBinder: CustomNativeAdViewBinder): MaxNativeAdView {
        val builder = MaxNativeAdViewBinder.Builder(nativeAdViewBinder.nativeLayout)
            .setTitleTextViewId(nativeAdViewBinder.titleTextView)
            .setBodyTextViewId(nativeAdViewBinder.bodyTextView)
            .setStarRatingContentViewGroupId(nativeAdViewBinder.starRatingContentView)
            .setAdvertiserTextViewId(nativeAdViewBinder.advertiserTextView)
            .setIconImageViewId(nativeAdViewBinder.iconImageView)
            .setMediaContentViewGroupId(nativeAdViewBinder.mediaContentView)
            .setOptionsContentViewGroupId(nativeAdViewBinder.optionsContentView)
            .setCallToActionButtonId(nativeAdViewBinder.callToActionView)
            .build()
        return MaxNativeAdView(builder, application.baseContext)
    }
    /**
     * A single impression data object of type NATIVE, filled from the ad's revenue precision,
     * revenue, unit id, format label and network name, is passed both to the ILRD notifier and to
     * onAdPaid.
     */
    private fun createRevenueListener(): MaxAdRevenueListener {
        return MaxAdRevenueListener { ad ->
            val impressionData = ILRDEventImpressionDataMediationMax(
                ILRDEventImpressionData.AdType.NATIVE,
                ad.revenuePrecision,
                ad.revenue,
                ad.adUnitId,
                ad.format.label,
                ad.networkName
            )
            ilrdManager.notifyImpressionData(impressionData)
            adsPerformanceTrackingManager.onAdPaid(
                AdEventListener.AdType.NATIVE,
                ad.adUnitId,
                ad,
                impressionData
            )
        }
    }
    /**
     * Destroys the loader and recycles the view, then nulls all three references, so a second call
     * does nothing more; the listener is left in place.
     */
    override fun destroyNativeAd() {
        nativeAdLoader?.let {
            it.destroy()
        }
        nativeAdView?.let {
            it.recycle()
        }
        nativeAdLoader = null
        nativeAdView = null
        adContainer = null
    }
    override fun loadNativeAd(
        viewGroup: ViewGroup?,
        binder: CustomNativeAdViewBinder?
    ) {
        // A null origin means no custom data is set on the loader.
        loadNativeAd(viewGroup, binder, null)
    }
    override fun loadNativeAd(
        viewGroup: ViewGroup?,
        binder: CustomNativeAdViewBinder?,
        origin: String?
    ) {
        // Both checks throw IllegalStateException before any state changes, so a bad call leaves
        // the current ad untouched.
        check(viewGroup != null) { "View group cannot be null" }
        check(binder != null) { "Binder cannot be null" }
        // The previous loader and view are released before their references are overwritten;
        // otherwise they would stay alive with no way to destroy them.
        nativeAdLoader?.let {
            it.destroy()
        }
        nativeAdView?.let {
            it.recycle()
        }
        adContainer = viewGroup
        nativeAdView = createNativeAdView(binder)
        // The mediation placement serves as the MAX ad unit id, and a new listener pair is
        // attached to every loader.
        nativeAdLoader = MaxNativeAdLoader(mediationPlacement, application.baseContext).apply {
            setNativeAdListener(createNativeAdListener(metaPlacement))
            setRevenueListener(createRevenueListener())
            origin?.let {
                // When the mapper returns null for an origin, the load goes ahead without custom
                // data.
                val customData = AdOriginMapper.mapOrigin(it)
                if (customData != null) {
                    setCustomData(customData)
                }
            }
            // The ad is loaded into the pre-built view so the SDK renders into the layout made
            // from the binder.
            loadAd(nativeAdView)
        }
        // Reported right after the load starts, before its result is known.
        InternalEventBridge.reportNativeAdEvent(
            NativeAdEventMediation(
                3001,
                metaPlacement,
                AdsKit.getMediation().mediationId,
                mediationPlacement
            )
        )
    }
    override fun removeListener(listener: Listener) {
        // Only the currently set listener, compared with ==, is removed; any other listener is
        // ignored.
        if (this.listener == listener) {
            this.listener = null
        }
    }
    override fun setListener(listener: Listener) {
        // Setting a listener while one is present throws IllegalStateException, even if it is the
        // same one.
        if (this.listener != null) {
            throw IllegalStateException("A listener is already set.")
        }
        this.listener = listener
    }
}
