/*
 * Forwards each event as a property to the EventPipeline and, on the first event while
 * ListenerRegistry reports not enabled, starts a single background install-source lookup. A
 * non-null result is posted to the main thread and recorded as another event. flush and
 * recordReport build their values and then go through recordEvent.
 */
package app.analytics2

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.pelnovik.EventPipeline
import app.pelnovik.EventSink
import app.pelnovik.InstallSourceProvider
import app.pelnovik.ListenerRegistry
import deviceinfo.DeviceInfo
import java.lang.ref.WeakReference
import logging.ErrorLogger
import org.json.JSONException
import org.json.JSONObject
import threading.newThread

internal class AnalyticsEventLogger(
    private val application: Application,
    private val deviceIdentifierProvider: InstallSourceProvider,
    private val eventSender: EventPipeline
) : EventSink {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set on the first scheduled lookup and never cleared, so the lookup runs at most once per
     * logger.
     */
    private var flushScheduled = false
    /**
     * The registry gets only a WeakReference, so this strong field keeps the listener alive. It is
     * declared above init so it is set before registration.
     */
    private val callback: ListenerRegistry.Listener = createCallback()

    init {
        val reference = WeakReference(callback)
        ListenerRegistry.addListener(reference)
    }

    private fun createCallback(): ListenerRegistry.Listener = ListenerAdapter(this)

    private fun scheduleAdvertisingIdFetch() {
        if (ListenerRegistry.isEnabled()) return
        if (flushScheduled) return
        flushScheduled = true

        newThread {
            fetchAdvertisingId()
        }
    }

    private fun fetchAdvertisingId() {
        val advertisingId = deviceIdentifierProvider.getInstallSource(application)

        // Recorded on the main thread. That recordEvent call finds flushScheduled set and starts
        // no further lookup.
        mainHandler.post {
            advertisingId?.let { recordEvent("advertising_id", it) }
        }
    }

    override fun recordEvent(eventType: String, eventValue: String) {
        eventSender.setProperty(eventType, eventValue)
        scheduleAdvertisingIdFetch()
    }

    override fun flush() {
        val deviceInfo = DeviceInfo(application).toJson()
        recordEvent("application_start", "")
        recordEvent("device_info", deviceInfo.toString())
    }

    /**
     * Packs kind and content into one JSON object recorded as activity_report. A JSONException is
     * logged and the event is dropped.
     */
    override fun recordReport(reportKind: String, reportContent: String) {
        try {
            val json = JSONObject()
            json.put("activity_report_kind", reportKind)
            json.put("activity_report_content", reportContent)

            recordEvent("activity_report", json.toString())
        } catch (e: JSONException) {
            ErrorLogger.logError("EventLogger", "Error while sending activity report", e)
        }
    }

    companion object

}
