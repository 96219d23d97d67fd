/*
 * Describes what a banner mediation adapter supplies: mapping a meta placement to a mediation
 * placement, building a container from both, registering listeners, delivering banner events and
 * giving an adaptive width per activity.
 */
package ads.banner

import android.app.Activity
import android.content.Context
import com.ralvalor.sdk.adskit.banner.BannerEvent
import com.ralvalor.sdk.adskit.banner.BannerListener

internal interface BannerAdapter {
    fun getMediationPlacement(metaPlacement: String): String
    fun addListener(bannerListener: BannerListener)
    fun removeListener(bannerListener: BannerListener)
    fun createBannerContainerView(
        context: Context,
        mediationPlacement: String,
        metaPlacement: String,
        bannerGravityVertical: Int
    ): BannerContainer
    fun notifyEvent(bannerEvent: BannerEvent)
    fun getAdaptiveBannerWidth(activity: Activity): Int
}
