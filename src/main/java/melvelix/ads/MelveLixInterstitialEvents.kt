/*
 * Provides four Java-callable static hooks for interstitial ad events (ready, loaded, load failed,
 * closed), each taking a nullable listener; every body is empty, so calling them has no effect.
 */
package melvelix.ads

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

/**
 * No-op default handlers for LevelPlayInterstitialAdListener callbacks.
 */
object MelveLixInterstitialEvents {
    @JvmStatic
    fun notifyAdReady(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun notifyAdLoaded(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }

    /**
     * Also receives the load error alongside the ad info.
     */
    @JvmStatic
    fun notifyAdLoadFailed(listener: LevelPlayInterstitialAdListener?, error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun notifyAdClosed(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }
}
