/*
 * Turns configuration-loading milestones into JSON events and passes each one to the
 * performance-tracking sender. Every event carries the same header fields from putCommonFields,
 * plus a details object built from manifest qualifiers and stored as a JSON string rather than a
 * nested object. Success and failure events add elapsed time and outcome data to details. A
 * JSONException anywhere while building is printed, and that event is dropped without being sent.
 */
package config.loadevents

import app.manifest.AppManifest
import app.lanvimex.EventSender as PerformanceTrackingSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ConfigurationLoadingEventLogger(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceTrackingSender
) : ConfigurationLoadingEvents {
    override fun recordLoadingSucceeded(
        loadAttemptId: String,
        dynamicConfigurationId: String,
        elapsedTimeInMs: Long
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_succeeded")
            putCommonFields(jsonObject, loadAttemptId)
            val details = buildDeviceDetails()
            details.put("elapsed_time", elapsedTimeInMs)
            details.put("dynamic_configuration_id", dynamicConfigurationId)
            // details is serialized with toString, so consumers receive a string field that must
            // be parsed again.
            jsonObject.put("details", details.toString())
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun recordLoadingStarted(loadAttemptId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_started")
            putCommonFields(jsonObject, loadAttemptId)
            jsonObject.put("details", buildDeviceDetails().toString())
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun recordLoadingFailed(
        loadAttemptId: String,
        errorType: String,
        errorMessage: String,
        elapsedTimeInMs: Long
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_failed")
            putCommonFields(jsonObject, loadAttemptId)
            val details = buildDeviceDetails()
            details.put("elapsed_time", elapsedTimeInMs)
            details.put("error_type", errorType)
            // The free-text errorMessage is stored under the key error_reason.
            details.put("error_reason", errorMessage)
            jsonObject.put("details", details.toString())
            performanceTrackingSender.send(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun putCommonFields(jsonObject: JSONObject, loadAttemptId: String) {
        jsonObject.put("format_version", 1)
        jsonObject.put("attempt_id", loadAttemptId)
        // local_time is device wall-clock milliseconds, so it can shift with clock changes;
        // elapsed durations come from the caller instead.
        jsonObject.put("local_time", System.currentTimeMillis())
        jsonObject.put("application_version", appManifest.appVersionName)
        jsonObject.put("ds_sdk_version", appManifest.dsSdkVersion)
        jsonObject.put("installation_id", appManifest.installationId)
    }

    @Throws(JSONException::class)
    private fun buildDeviceDetails(): JSONObject {
        val details = JSONObject()
        details.put("locale", appManifest.qualifierLocale)
        details.put("qualifier_screen_size_category", appManifest.qualifierScreenSizeCategory)
        // The requirements map becomes a nested JSON object and capabilities become a JSON array,
        // so both stay structured inside the details string.
        details.put("placement_key_to_requirements", JSONObject(appManifest.placementKeyToRequirements))
        details.put("capabilities", JSONArray(appManifest.capabilities))
        return details
    }

    companion object
}
