/*
 * Declares the callbacks for the start, success and failure of one asset load. Each is keyed by
 * URL, page container UUID and display attempt id, and carries a LoaderInfo naming the loader.
 */
package asset.loading

import app.config4.ImageLoader
import org.json.JSONObject

interface DistantAssetLoadListener {
    data class LoaderInfo(
        val name: String,
        val version: String
    )

    fun onLoadSucceeded(
            url: String,
            pageContainerUuid: String,
            displayAttemptId: String,
            elapsedTimeInMs: Long,
            dataSource: ImageLoader.DataSource,
            loaderInfo: LoaderInfo
    )

    /**
     * Implementations may change detailsJsonObject: the reporter adds elapsed_time to it in place.
     */
    fun onLoadFailed(
            url: String,
            pageContainerUuid: String,
            displayAttemptId: String,
            detailsJsonObject: JSONObject,
            elapsedTimeInMs: Long,
            loaderInfo: LoaderInfo
    )

    fun onLoadStarted(
            url: String,
            pageContainerUuid: String,
            displayAttemptId: String,
            loaderInfo: LoaderInfo
    )
}
