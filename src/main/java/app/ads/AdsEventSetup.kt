package app.ads

import android.app.Application
import app.ads.performance.AdsPerformanceTrackingSender
import app.pelnovik.EventSink

/**
 * Forwards the ad performance events of AdsKit to the analytics pipeline.
 */
object AdsEventSetup {
    @JvmStatic
    fun init(application: Application, eventSink: EventSink) {
        AdsPerformanceTrackingSender.setEventSink(eventSink)
    }
}
