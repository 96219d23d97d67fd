/*
 * Keeps one BannerAdapter for the process, built by the first init from the AdsKit banner wrapper
 * and the local params, and handed out by getInstance. The adapter passes banner container
 * creation and the width request to the wrapper. It maps meta placements to mediation placements
 * from the local params, and delivers each notified banner event to every registered listener.
 */
package bannerads

import adsconfig.LocalParams
import ads.banner.BannerAdapter
import ads.banner.BannerContainer
import android.app.Activity
import android.content.Context
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.banner.BannerEvent
import com.ralvalor.sdk.adskit.banner.BannerListener

/**
 * Holds the banner manager AdsKit builds at init: the mediation's banner wrapper and the
 * banner placements of the config.
 */
internal object BannerManagerHolder {
    private var instance: BannerAdapter? = null

    @JvmStatic
    fun init(context: Context, wrapper: AdsKitWrapper.BannerManagerWrapper, localParams: LocalParams?) {
        // Later init calls return at once, so the wrapper and params of the first call stay for
        // the whole process.
        if (instance != null) return
        instance = WrapperBannerAdapter(wrapper, localParams)
    }

    /**
     * Throws IllegalStateException until init has run once.
     */
    @JvmStatic
    fun getInstance(): BannerAdapter =
        instance ?: throw IllegalStateException("Must call init(Context) before calling this method")

    private class WrapperBannerAdapter(
        private val wrapper: AdsKitWrapper.BannerManagerWrapper,
        private val localParams: LocalParams?,
    ) : BannerAdapter {
        private val listeners = mutableListOf<BannerListener>()

        // A null localParams, a null placement map and an unknown meta placement all end in the
        // same IllegalArgumentException.
        override fun getMediationPlacement(metaPlacement: String): String =
            localParams?.mediationPlacements?.get(metaPlacement)
                ?: throw IllegalArgumentException("No mediation placement found for meta placement: $metaPlacement")

        override fun addListener(bannerListener: BannerListener) {
            // Duplicates, by equals, are skipped, so a listener added twice still gets each event
            // once.
            if (bannerListener !in listeners) listeners.add(bannerListener)
        }

        override fun removeListener(bannerListener: BannerListener) {
            listeners.remove(bannerListener)
        }

        override fun createBannerContainerView(
            context: Context,
            mediationPlacement: String,
            metaPlacement: String,
            bannerGravityVertical: Int
        ): BannerContainer =
            wrapper.createBannerContainerView(context, mediationPlacement, metaPlacement, bannerGravityVertical)

        override fun notifyEvent(bannerEvent: BannerEvent) {
            // Iterates over a copy, so a listener that adds or removes listeners in its callback
            // causes no ConcurrentModificationException; listeners run in the order they were
            // added.
            listeners.toList().forEach { it.onBannerEventReceived(bannerEvent) }
        }

        override fun getAdaptiveBannerWidth(activity: Activity): Int = wrapper.getBannerHeightPx(activity)
    }
}
