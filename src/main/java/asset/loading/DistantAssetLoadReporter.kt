/*
 * Turns each load callback into one JSON event and hands it to an EventSender. Each handler sets
 * event_type, url, page_container_uuid and attempt_id, and adds a details string where the outcome
 * has one. It then calls addCommonFields, which stamps installation, SDK, app, loader, dynamic
 * configuration and local-time fields, and then sends the event. A JSONException while building
 * the event is printed and that event is dropped, so send runs only after all puts succeed.
 */
package asset.loading

import app.lanvimex.EventSender
import app.config4.ImageLoader.DataSource
import app.time.TimeManager
import dynamicconfig.sync.SynchronizationManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The dynamic configuration is read again for every event, so its id reflects the configuration
 * current when the event is built.
 */
class DistantAssetLoadReporter(
        private val applicationVersion: String,
        private val distantAssetPerformanceTrackingSender: EventSender,
        private val solleVikSdkVersion: String,
        private val installationId: String,
        private val dynamicConfigurationSynchronizationManager: SynchronizationManager,
        private val timeManager: TimeManager
) : DistantAssetLoadListener {

    override fun onLoadStarted(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        loaderInfo: DistantAssetLoadListener.LoaderInfo
    ) {
        val event = JSONObject()
        try {
            event.put("event_type", "distant_asset_loading_started")
            event.put("url", url)
            event.put("page_container_uuid", pageContainerUuid)
            event.put("attempt_id", displayAttemptId)
            addCommonFields(event, loaderInfo)
            distantAssetPerformanceTrackingSender.send(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onLoadSucceeded(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        elapsedTimeInMs: Long,
        dataSource: DataSource,
        loaderInfo: DistantAssetLoadListener.LoaderInfo
    ) {
        val event = JSONObject()
        try {
            event.put("event_type", "distant_asset_loading_succeeded")
            event.put("url", url)
            event.put("page_container_uuid", pageContainerUuid)
            event.put("attempt_id", displayAttemptId)

            val details = JSONObject()

            details.put("elapsed_time", elapsedTimeInMs)

            // The when is exhaustive over DataSource, so a new enum constant will not compile
            // until it is mapped here. For example, MEMORY_CACHE becomes "memory_cache".
            val dataSourceStringRepresentation = when (dataSource) {
                DataSource.LOCAL -> "local"
                DataSource.REMOTE -> "remote"
                DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                DataSource.MEMORY_CACHE -> "memory_cache"
                DataSource.OTHER -> "other"
            }

            details.put("data_source", dataSourceStringRepresentation)

            // details is stored as a serialized string rather than a nested object, for example
            // "{\"elapsed_time\":120,\"data_source\":\"remote\"}", the same shape the failure
            // event uses.
            event.put("details", details.toString())

            addCommonFields(event, loaderInfo)
            distantAssetPerformanceTrackingSender.send(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onLoadFailed(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        detailsJsonObject: JSONObject,
        elapsedTimeInMs: Long,
        loaderInfo: DistantAssetLoadListener.LoaderInfo
    ) {
        val event = JSONObject()
        try {
            event.put("event_type", "distant_asset_loading_failed")
            event.put("url", url)
            event.put("page_container_uuid", pageContainerUuid)
            event.put("attempt_id", displayAttemptId)

            // This mutates the caller's object and overwrites any existing elapsed_time key.
            detailsJsonObject.put("elapsed_time", elapsedTimeInMs)
            event.put("details", detailsJsonObject.toString())

            addCommonFields(event, loaderInfo)
            distantAssetPerformanceTrackingSender.send(event)
        } catch (t: JSONException) {
            t.printStackTrace()
        }
    }

    /**
     * JSONException from put is not caught here, so callers must invoke this inside their try.
     */
    private fun addCommonFields(
            jsonObject: JSONObject,
            loaderInfo: DistantAssetLoadListener.LoaderInfo
    ) {
        jsonObject.put("installation_id", installationId)
        jsonObject.put("ds_sdk_version", solleVikSdkVersion)
        // Fixed at 3 for all three event types.
        jsonObject.put("format_version", 3)
        jsonObject.put("application_version", applicationVersion)
        jsonObject.put("loader_implementation_name", loaderInfo.name)
        jsonObject.put("loader_implementation_version", loaderInfo.version)

        val dynamicConfig = dynamicConfigurationSynchronizationManager.configuration
        // When nothing has been synchronized yet, the value is null, and org.json's put with null
        // removes the key, so the field is left out.
        jsonObject.put("dynamic_configuration_id", dynamicConfig?.id)

        jsonObject.put("local_time", timeManager.currentTimeMillis())
    }
}
