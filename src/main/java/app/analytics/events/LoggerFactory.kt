/*
 * Wraps an event sink in an AnalyticsEventTracker and hands it back as a flow event listener, with
 * a new tracker for each call.
 */
package app.analytics.events

import android.os.Handler
import android.os.Looper
import app.config4.FlowEventListener
import app.pelnovik.EventSink

internal object LoggerFactory {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun createLogger(eventLogger: EventSink): FlowEventListener {
        return AnalyticsEventTracker(eventLogger)
    }
}
