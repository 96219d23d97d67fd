package app.ads.performance

import app.pelnovik.EventSink
import org.json.JSONObject

/**
 * Hands each ad performance event to the analytics pipeline that AdsEventSetup gives, under its
 * event type.
 */
class AdsPerformanceTrackingSender {
    fun send(event: JSONObject) {
        eventSink?.recordEvent(event.getString("event_type"), event.toString())
    }

    companion object {
        @Volatile
        private var eventSink: EventSink? = null

        @JvmStatic
        fun setEventSink(sink: EventSink) {
            eventSink = sink
        }
    }
}
