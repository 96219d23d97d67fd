/*
 * Stores each event in the repository as soon as it is built and sends stored events in batches.
 * setProperty can be called from any thread, but enqueueEvent always runs on eventSequencer, which
 * owns the pending count and the first-event time. One shared sendRunnable resets the count and
 * hands sendStoredEvents to networkSequencer, so the blocking network call runs off
 * eventSequencer. Events are deleted only after a successful send, so failed ones stay stored for
 * a later flush.
 */
package app.events.sender

import android.database.CursorWindowAllocationException
import android.os.Build
import android.util.Log
import androidx.annotation.AnyThread
import analytics.transport.EventTransport
import analytics.transport.SendResult
import app.diagnostics.DiagnosticLog
import event.repository.EventRepository
import app.pelnovik.Event
import app.pelnovik.EventInterceptor
import app.pelnovik.EventPipeline
import app.sequencing.Sequencer
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class EventSenderImpl(
    private val eventApi: EventTransport,
    private val eventRepository: EventRepository,
    private val eventSequencer: Sequencer,
    private val networkSequencer: analytics.transport.Sequencer,
    private val addOn: EventAddOn,
) : EventPipeline {

    /**
     * Events enqueued since the last flush, touched only on eventSequencer's thread and set back
     * to 0 by resetCountAndFlush.
     */
    private var pendingEventCount: Int = 0
    /**
     * Elapsed-realtime of the first event after a reset, which is the start of the
     * MIN_SEND_INTERVAL_MILLS cap.
     */
    private var firstEventTimeMillis: Long = 0L
    private val interceptors: MutableList<EventInterceptor> = mutableListOf()
    /**
     * This is one shared instance because cancel removes posts of this exact Runnable, so a new
     * Runnable per event would leave earlier delayed flushes queued.
     */
    private val sendRunnable = createSendRunnable()

    private fun createSendRunnable(): Runnable = Runnable(::resetCountAndFlush)
    private fun resetCountAndFlush() {
        pendingEventCount = 0
        networkSequencer.post(::flushStoredEvents)
    }

    private fun flushStoredEvents() {
        sendStoredEvents()
    }

    /**
     * Should be called only on background thread
     */
    @AnyThread
    private fun loadStoredEvents(): List<Event> {
        return try {
            eventRepository.get()
        } catch (e: RuntimeException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                e is CursorWindowAllocationException
            ) {
                DiagnosticLog.logException(
                    "EventSenderImpl",
                    "DB cursor can not be allocating because of low memory, " +
                        "skipping the events loading",
                    e,
                )
            } else {
                DiagnosticLog.logException(
                    "EventSenderImpl",
                    "DB Runtime error (should be CursorWindowAllocationException), " +
                        "skipping the events loading",
                    e,
                )
            }
            // Any RuntimeException ends as an empty list, so sendStoredEvents returns early and
            // the stored rows remain for a later flush.
            emptyList()
        }
    }

    /**
     * This method is executed on seq#0 only
     *
     * The event is stored in db. If [MAX_EVENTS_TO_SEND] events were accumulated
     * or the first pending event is at least [MIN_SEND_INTERVAL_MILLS] old,
     * then requests immediate run on seq#1
     *
     * Otherwise, posts a delayed run on seq#0
     * - this will prevent too often requests
     */
    private fun enqueueEvent(key: String, value: String, localTimestampMillis: Long) {
        val event = buildEvent(key, value, localTimestampMillis)
        ++pendingEventCount
        val currentElapsedRealTime: Long = addOn.elapsedRealtimeMillis

        if (pendingEventCount == 1) firstEventTimeMillis = currentElapsedRealTime

        eventRepository.addEvent(event)
        // Drops any pending delayed flush so only one stays queued, and scheduleSend then either
        // posts a new one or flushes now.
        eventSequencer.cancel(sendRunnable)
        scheduleSend(currentElapsedRealTime)
    }

    private fun scheduleSend(currentElapsedRealTimeMillis: Long) {
        val shouldSendEvent = pendingEventCount >= MAX_EVENTS_TO_SEND
        val intervalMillis: Long = currentElapsedRealTimeMillis - firstEventTimeMillis

        // For example, an event at t=0 gets interval 0 and a delay of min(1500, 3000) = 1500. A
        // second event at t=1000 replaces that with min(1500, 2000) = 1500, due at 2500. A third
        // at t=2000 posts min(1500, 1000) = 1000, due at 3000. A steady stream is therefore
        // flushed 3000 ms after its first event, and the 20th pending event flushes at once.
        if (shouldSendEvent || intervalMillis >= MIN_SEND_INTERVAL_MILLS) {
            sendRunnable.run()
        } else {
            val delay = min(SEND_BATCH_DELAY_MILLS, MIN_SEND_INTERVAL_MILLS - intervalMillis)
            eventSequencer.postDelayed(sendRunnable, delay)
        }
    }

    /**
     * Build and apply interceptors to the passed event
     */
    private fun buildEvent(key: String, value: String, localTimestampMillis: Long): Event {
        val installationId = addOn.installationId
        val emittingAppVersion = addOn.emittingAppVersion
        val screenDensity = addOn.screenDensity
        val isOnline = addOn.isOnline
        val configs = addOn.configs

        return with(Event.EventBuilder()) {
            putString("installation_id", installationId)
            putString("emitting_app_version", emittingAppVersion)
            putString("event_type", key)
            putString("value", value)
            putLong("local_ts_millis", localTimestampMillis)
            putBoolean("online", isOnline)
            putString("configs", configs.toJsonArray())

            putString("os_version", Build.VERSION.SDK_INT.toString())
            putString("os_name", "Android " + Build.VERSION.RELEASE)
            putString("screen_density", screenDensity)

            // Interceptors run after the standard fields are put, in the order they were added,
            // under the lock that addInterceptor also takes.
            synchronized(interceptors) {
                interceptors.forEach { it.configure(this) }
            }
            build()
        }
    }

    /**
     * Enqueues the event from a task posted on seq#0.
     */
    private fun enqueueEventOnThread(
        key: String,
        value: String,
        localTimestampMillis: Long,
    ) = enqueueEvent(key, value, localTimestampMillis)

    /**
     * Sends all stored events at once and removes them from db on success.
     *
     * This method is executed on seq#1 only.
     *
     * This method is blocking! Do not invoke blocking API on seq#0!
     */
    private fun sendStoredEvents() {
        val events = loadStoredEvents()
        // Skips the network call when nothing is stored or loading failed.
        if (events.isEmpty()) return

        // Only the loaded list goes to deleteEvents. On Error the events stay stored and go out
        // with the next flush, which only a new event triggers.
        when (val result = eventApi.sendEvents(events)) {
            is SendResult.Success -> eventRepository.deleteEvents(events)
            is SendResult.Error -> Log.d(TAG, result.errorMessage, result.exception)
        }
    }

    @AnyThread
    override fun setProperty(key: String, value: String) {
        // The timestamp is taken on the calling thread, so local_ts_millis is the call time even
        // when enqueueing is posted.
        val currentTimestampMillis = addOn.timestampMillis
        // The counters live on eventSequencer's thread, so calls from other threads are posted
        // there.
        if (eventSequencer.isCurrentThread) {
            enqueueEvent(key, value, currentTimestampMillis)
        } else {
            eventSequencer.post { enqueueEventOnThread(key, value, currentTimestampMillis) }
        }
    }

    override fun addInterceptor(interceptor: EventInterceptor) {
        synchronized(interceptors) {
            // A duplicate interceptor, judged by equals, is ignored, so each one configures an
            // event once.
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor)
            }
        }
    }

    /**
     * Each entry becomes a key/value object, so mapOf("a" to "1") gives [{"key":"a","value":"1"}],
     * and an empty map gives []. Entries whose put throws are dropped.
     */
    private fun Map<String, String>.toJsonArray(): String {
        val jsonArray = JSONArray()
        for (key in this.keys) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("key", key)
                jsonObject.put("value", this[key])
                jsonArray.put(jsonObject)
            } catch (exception: JSONException) {
                // The entry is skipped
            }
        }
        return jsonArray.toString()
    }

    public companion object {
        /**
         * A delayed flush waits up to 1.5 s but no later than 3 s after the first pending event,
         * and 20 pending events flush immediately.
         */
        internal const val SEND_BATCH_DELAY_MILLS = 1_500L
        internal const val MIN_SEND_INTERVAL_MILLS = 3_000L
        internal const val MAX_EVENTS_TO_SEND = 20

        private const val TAG = "EventSenderImpl"
    }
}
