/*
 * Reports the start, success and failure of a distant IAP load as JSON events through a
 * performance tracking sender. Each method builds a top-level object with an event type, puts its
 * event-specific values into a separate object serialized as a string under "details", adds shared
 * fields through addCommonFields, then sends the result. A JSONException raised while building is
 * logged and that event is dropped; nothing is rethrown to the caller.
 */
package iap.tracking

import android.util.Log
import app.manifest.AppManifest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.lanvimex.EventSender as PerformanceTrackingSender
import app.time.TimeManager

class DistantIapPerfTracker(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceTrackingSender,
    private val timeManager: TimeManager,
) : DistantIapTracker {

    companion object {
        private const val TAG = "DistantIapPerfTracking"
    }

    override fun trackLoadingStarted(dynamicConfigurationId: String, loadAttemptId: String, productIds: List<String>) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("event_type", "distant_iap_loading_started")

            val details = JSONObject().also {
                // An empty product list serializes as an empty array.
                it.put("product_ids", JSONArray(productIds))
                it.put("dynamic_configuration_id", dynamicConfigurationId)
            }
            // Details go in as a string, not a nested object, so readers must parse this field a
            // second time.
            jsonObject.put("details", details.toString())
            addCommonFields(jsonObject, loadAttemptId)
            // Send is reached only if every put above succeeded.
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading started: failed", e)
        }
    }

    override fun trackLoadingSucceeded(dynamicConfigurationId: String, loadAttemptId: String, elapsedTimeInMs: Long) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("event_type", "distant_iap_loading_succeeded")

            val details = JSONObject().also {
                // The elapsed time is recorded exactly as passed in and is not measured here.
                it.put("elapsed_time", elapsedTimeInMs)
                it.put("dynamic_configuration_id", dynamicConfigurationId)
            }
            jsonObject.put("details", details.toString())
            addCommonFields(jsonObject, loadAttemptId)
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading succeeded failed", e)
        }
    }

    override fun trackLoadingFailed(dynamicConfigurationId: String, loadAttemptId: String, errorType: String, elapsedTimeInMs: Long) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("event_type", "distant_iap_loading_failed")

            val details = JSONObject().also {
                it.put("elapsed_time", elapsedTimeInMs)
                it.put("error_", errorType)
                it.put("dynamic_configuration_id", dynamicConfigurationId)
            }
            jsonObject.put("details", details.toString())
            addCommonFields(jsonObject, loadAttemptId)
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading failed: failed", e)
        }
    }

    // region Private methods

    private fun addCommonFields(jsonObject: JSONObject, loadAttemptId: String) {
        // Any of these puts can throw JSONException, which the calling method catches, so a
        // failure here drops the whole event.
        jsonObject.put("application_version", appManifest.appVersionName)
        jsonObject.put("ds_sdk_version", appManifest.dsSdkVersion)
        jsonObject.put("installation_id", appManifest.installationId)
        jsonObject.put("attempt_id", loadAttemptId)
        jsonObject.put("format_version", 1)
        // The local time is read from the time manager when the event is built, not when loading
        // began.
        jsonObject.put("local_time", timeManager.currentTimeMillis())
    }

    // endregion
}
