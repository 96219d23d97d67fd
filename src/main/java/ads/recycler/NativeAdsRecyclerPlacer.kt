/*
 * Switches a recycler view between the caller's adapter and a MAX ad-placing adapter that wraps
 * it, so native ads appear among its items. Construction installs the original adapter. loadAds
 * builds and installs the wrapper on first use, then asks it to load. destroyAds tears the wrapper
 * down and puts the original back. currentAdapter records which adapter is installed, and every
 * swap goes through it, while the wrapper's listener forwards load events to the event bridge and
 * revenue events to both trackers.
 */
package ads.recycler

import android.annotation.SuppressLint
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.ads.tracking.AdEventListener
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

/**
 * Places MAX native ads into a [RecyclerView] by swapping its adapter for a [MaxRecyclerAdapter]
 * that wraps the original one.
 */
internal class NativeAdsRecyclerPlacer(
    private val metaPlacement: String,
    private val maxPlacement: String,

    private val parameters: NativeAdsRecyclerViewPlacerParameters,
    private val recyclerView: RecyclerView,
    // Adapter passed in by the caller, not the current adapter set in the recycler view (which could be a wrapper)
    private val originalAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val hostActivity: Activity,
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ImpressionDataNotifier
) : NativeAdsRecyclerViewPlacer {

    /* The adapter that is currently set up on the recycler view */
    private var currentAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    init {
        // currentAdapter has no value yet here, so the cast yields null and the equality check
        // fails; the original adapter is therefore always swapped onto the recycler view,
        // recycling its existing views.
        currentAdapter = restoreOriginalAdapter()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun obtainMaxAdapter(): MaxRecyclerAdapter {
        // Reuses a wrapper that is already installed, so repeated loadAds calls neither build a
        // second adapter nor swap again.
        return (currentAdapter as? MaxRecyclerAdapter) ?: run {
            val maxAdapter = createMaxAdapter()
            currentAdapter = maxAdapter
            // false keeps the views already on screen instead of recycling them during the swap.
            recyclerView.swapAdapter(maxAdapter, false)
            maxAdapter
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun restoreOriginalAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return (currentAdapter as? MaxRecyclerAdapter)?.apply {
            // The listener is cleared before destroy so the discarded wrapper reports no further
            // events; when no wrapper is installed this block is skipped, but the steps below
            // still run.
            setListener(null)
            destroy()
        }.let {
            // Skips the swap when the original is already installed, so a second destroyAds in a
            // row does nothing.
            if (currentAdapter == originalAdapter) {
                // Already on original one
                originalAdapter
            } else {
                // Updating currentAdapter before the swap makes a later loadAds see a non-MAX
                // adapter and build a fresh wrapper.
                currentAdapter = originalAdapter
                recyclerView.swapAdapter(originalAdapter, true)
                originalAdapter
            }
        }
    }

    private fun createMaxAdapter(): MaxRecyclerAdapter {
        val placerSettings = MaxAdPlacerSettings(maxPlacement).apply {
            // Each fixed position is converted to Int and registered; for example, fixedInterval
            // [2, 5] with repeatingInterval 0 sets only positions 2 and 5.
            parameters.fixedInterval.forEach { addFixedPosition(it.toInt()) }
            // Zero or negative values leave the settings' own repeating interval untouched.
            if (parameters.repeatingInterval > 0) {
                repeatingInterval = parameters.repeatingInterval
            }
        }
        val nativeAdViewBinder = createViewBinder(parameters.nativeAdsPlacerCellViewBinder)
        // Wraps originalAdapter rather than currentAdapter, so a wrapper never wraps another
        // wrapper.
        return MaxRecyclerAdapter(placerSettings, originalAdapter, hostActivity).apply {
            setListener(createAdListener())
            adPlacer.setNativeAdViewBinder(nativeAdViewBinder)
            adPlacer.setAdSize(parameters.adWidthSize, parameters.adHeightSize)
        }
    }

    private fun createAdListener(): MaxAdPlacer.Listener {
        return object : MaxAdPlacer.Listener {
            override fun onAdLoaded(adIndex: Int) {
                // adIndex is not forwarded; every load is reported with the same event code and
                // both placement names.
                InternalEventBridge.reportNativeAdEvent(
                    NativeAdEventMediation(
                        // Event code for a native ad loaded in the recycler view
                        3001,
                        metaPlacement,
                        AdsKit.getMediation().getMediationId(),
                        maxPlacement
                    )
                )
            }

            @Suppress("EmptyFunctionBlock")
            override fun onAdRemoved(adIndex: Int) {}

            @Suppress("EmptyFunctionBlock")
            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdRevenuePaid(ad: MaxAd) {
                // The same impression data object goes first to the impression notifier and then,
                // with the raw ad, to the performance tracker.
                ILRDEventImpressionDataMediationMax(
                    ILRDEventImpressionData.AdType.NATIVE,
                    ad.revenuePrecision,
                    ad.revenue,
                    ad.adUnitId,
                    ad.format.label,
                    ad.networkName,
                ).also { revenueData ->
                    ilrdManager.notifyImpressionData(revenueData)
                    adsPerformanceTrackingManager.onAdPaid(
                        AdEventListener.AdType.NATIVE,
                        ad.adUnitId,
                        ad,
                        revenueData
                    )
                }
            }
        }
    }

    private fun createViewBinder(
        viewBinder: NativeAdsRecyclerViewPlacerParameters.NativeAdsPlacerViewBinder
    ): MaxNativeAdViewBinder {
        // Copies every view id from the caller's binder into the MAX binder, built on the caller's
        // layout resource.
        return MaxNativeAdViewBinder.Builder(viewBinder.layoutRes)
            .setAdvertiserTextViewId(viewBinder.advertiserTextViewId)
            .setBodyTextViewId(viewBinder.bodyTextViewId)
            .setCallToActionButtonId(viewBinder.callToActionButtonId)
            .setIconImageViewId(viewBinder.iconImageViewId)
            .setMediaContentViewGroupId(viewBinder.mediaContentViewGroupId)
            .setOptionsContentViewGroupId(viewBinder.optionsContentViewGroupId)
            .setStarRatingContentViewGroupId(viewBinder.starRatingContentViewGroupId)
            .setTitleTextViewId(viewBinder.titleTextViewId)
            .build()
    }

    override fun destroyAds() {
        restoreOriginalAdapter()
    }

    /**
     * Starts loading ads through the MAX adapter, installing it on the recycler view first if needed.
     */
    override fun loadAds() {
        obtainMaxAdapter().loadAds()
    }

}
