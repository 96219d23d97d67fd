/*
 * Posts a JSON array with the given headers to a URL. Implementations block the caller and report
 * failures as DistantAssetPerformanceTrackingNetworkException.
 */
package asset.tracking.network

import androidx.annotation.WorkerThread
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray

interface TrackingNetworkClient {
    @WorkerThread
    @Throws(DistantAssetPerformanceTrackingNetworkException::class)
    fun post(url: String, headers: Map<String, String>, body: JSONArray)
}
