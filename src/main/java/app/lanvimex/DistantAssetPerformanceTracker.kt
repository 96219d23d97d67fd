/*
 * Collects JSON event bodies in memory and sends them as one JSON array after sends go quiet. Each
 * send appends to the list and restarts a 1500 ms delayed flush on the scheduler. The flush
 * snapshots and clears the list, then hands the array to the worker runner, which posts it with
 * the app token header. The list has no locking, so send and the scheduled flush must run on one
 * thread.
 */
package app.lanvimex

import android.util.Log
import app.sollevik.config.ServiceUrls
import app.threading.Scheduler
import app.worker.TaskRunner
import asset.loading.DebugFlags
import asset.tracking.network.TrackingNetworkClient
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Quiet period in milliseconds that must pass after the last send before a batch goes out.
 */
private const val EVENT_FLUSH_DELAY = 1500L

class DistantAssetPerformanceTracker(private val appToken: String, private val urlProvider: ServiceUrls,
                                     private val distantAssetPerformanceTrackingNetworkManager: TrackingNetworkClient,
                                     private val mainThreadPost: Scheduler,
                                     private val workerThread: TaskRunner
) : EventSender {

    private val pendingEvents = mutableListOf<JSONObject>()

    /**
     * One Runnable instance is kept so that cancel can match the callback posted earlier.
     */
    private val flushTask: Runnable = createFlushTask()

    private fun createFlushTask(): Runnable = Runnable {
        flush()
    }

    override fun send(body: JSONObject) {
        if (DebugFlags.isEnabled()) {
            logDebug("DistantAssetPerformanceTracking send(). json: $body")
        }
        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun scheduleFlush() {
        // Cancelling first makes each send push the deadline back; sends at 0 ms and 1000 ms flush
        // once, at 2500 ms.
        mainThreadPost.cancel(flushTask)
        mainThreadPost.postDelayed(EVENT_FLUSH_DELAY, flushTask)
    }

    /**
     * Sends all pending events as a single array from the worker thread.
     */
    private fun flush() {
        // The count is taken before clearing so the failure log can report the batch size.
        val eventCount = pendingEvents.size
        val data = pendingEvents.toJsonArray()
        // The array is already built, so clearing here lets events sent later start the next
        // batch.
        pendingEvents.clear()
        val url = urlProvider.eventUrl

        workerThread.post {
            try {
                distantAssetPerformanceTrackingNetworkManager.post(url, mapOf("X-App-Token" to appToken), data)
            } catch (e: DistantAssetPerformanceTrackingNetworkException) {
                logError("DistantAssetPerformanceTracking failed. $eventCount \"event(s)\" dropped", e)
            }
        }
    }

    private fun logError(message: String, e: Exception?) {
        Log.e("DIST_ASSET_PERF_TRACK", message, e)
    }

    private fun logDebug(message: String) {
        Log.d("DIST_ASSET_PERF_TRACK", message)
    }

    companion object {
        private fun List<JSONObject>.toJsonArray() = JSONArray().apply {
            this@toJsonArray.forEach { put(it) }
        }
    }
}
