package app.ads.tracking

import app.ads.performance.AdsPerformanceTrackingSenderFactory
import com.ralvalor.sdk.adskit.AdRequest2

class AdEventListenerFactory(
    private val adsConfig: AdRequest2
) {

    /**
     * Each call creates a new tracking sender; base fields come from adsConfig.baseConfig.
     */
    fun create(): AdEventListener {
        val trackingSender = AdsPerformanceTrackingSenderFactory(adsConfig).create()
        return AdsPerformanceEventSender(
            trackingSender = trackingSender,
            baseConfig = adsConfig.baseConfig
        )
    }
}
