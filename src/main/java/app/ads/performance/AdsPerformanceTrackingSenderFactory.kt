/*
 * Each create call returns a new sender; all senders report through the one static event sink.
 */
package app.ads.performance

import com.ralvalor.sdk.adskit.AdsConfig

class AdsPerformanceTrackingSenderFactory(
    private val adsConfig: AdsConfig,
) {
    fun create(): AdsPerformanceTrackingSender = AdsPerformanceTrackingSender()
}
