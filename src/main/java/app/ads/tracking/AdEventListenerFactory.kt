/*
 * Builds the event listener by creating a performance tracking sender from the ads config and
 * pairing it with the config's request context; each call creates a new sender.
 */
package app.ads.tracking

import app.ads.performance.AdsPerformanceTrackingSenderFactory
import com.ralvalor.sdk.adskit.AdsConfig

class AdEventListenerFactory(
    private val adsConfig: AdsConfig
) {

    fun create(): AdEventListener {
        val trackingSender = AdsPerformanceTrackingSenderFactory(adsConfig).create()
        return AdsPerformanceEventSender(
            trackingSender = trackingSender,
            baseConfig = adsConfig.requestContext
        )
    }
}
