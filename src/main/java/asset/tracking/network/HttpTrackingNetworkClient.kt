/*
 * Sends tracking data as a blocking JSON POST through a shared OkHttpClient, which may be wrapped
 * with body-level logging. A non-2xx status or an IOException surfaces as
 * DistantAssetPerformanceTrackingNetworkException. The response is closed on every exit path.
 */
package asset.tracking.network

import androidx.annotation.WorkerThread
import asset.loading.DebugFlags
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import java.io.Closeable
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray

internal class HttpTrackingNetworkClient(
    sharedHttpClient: OkHttpClient
) : TrackingNetworkClient {
    private val client: OkHttpClient

    init {
        client = withLoggingIfEnabled(sharedHttpClient)
    }

    /**
     * When DebugFlags.isEnabled() is true, a derived client gets a BODY-level logger that records
     * full request and response bodies. newBuilder keeps sharing the base client's connection pool
     * and dispatcher, and the shared client itself is left unchanged.
     */
    private fun withLoggingIfEnabled(sharedHttpClient: OkHttpClient): OkHttpClient {
        return if (DebugFlags.isEnabled()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            sharedHttpClient.newBuilder().addInterceptor(loggingInterceptor).build()
        } else {
            sharedHttpClient
        }
    }

    @WorkerThread
    @Throws(DistantAssetPerformanceTrackingNetworkException::class)
    override fun post(url: String, headers: Map<String, String>, body: JSONArray) {
        val builder: Request.Builder = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            // execute() blocks the calling thread until the response arrives, hence the
            // worker-thread requirement.
            response = client.newCall(builder.build()).execute()
            responseBody = response.body
            // For a failed status, the body is read into the exception message so the server's
            // stated reason is kept.
            if (!response.isSuccessful) throw DistantAssetPerformanceTrackingNetworkException(
                "Http request failed. response_code: " + response.code +
                        ". response_body_string: " + (if (responseBody != null) responseBody.string() else null)
            )
        } catch (e: IOException) {
            throw DistantAssetPerformanceTrackingNetworkException("Network failure", e)
        } finally {
            // Both are closed and any close errors are swallowed, so a failure here never replaces
            // the exception being thrown.
            closeQuietly(response)
            closeQuietly(responseBody)
        }
    }

    companion object {
        /**
         * Parsing this fixed string yields a non-null media type, which becomes the request's
         * Content-Type.
         */
        private val JSON_MEDIA_TYPE: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Closes the given [Closeable], swallowing any exceptions that
         * (even checked ones!) are thrown during close.
         *
         * @param closable to be closed, if it's not null.
         */
        private fun closeQuietly(closable: Closeable?) {
            if (closable != null) {
                try {
                    closable.close()
                } catch (ignored: Throwable) {
                }
            }
        }
    }
}
