/*
 * Gives one empty handler per banner callback. Each takes a possibly null
 * LevelPlayBannerAdViewListener and the ad info, and the display-failure handler also takes the
 * error. None of them reads its arguments or calls the listener, so every call returns with no
 * effect.
 */
package mediation.melvelix

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

/** Empty default handlers for [LevelPlayBannerAdViewListener] callbacks */
object MelveLixBannerEvents {

    fun onAdLoaded(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
        // No-op
    }

    fun onAdDisplayed(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
        // No-op
    }

    fun onAdDisplayFailed(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        // No-op
    }

    fun onAdClicked(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
        // No-op
    }

    fun onAdCollapsed(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
        // No-op
    }

    fun onAdExpanded(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
        // No-op
    }
}
