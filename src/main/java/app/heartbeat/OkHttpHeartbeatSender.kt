/*
 * Delivers each heartbeat as an HTTP POST through OkHttp. send builds a request with an empty
 * body, identifying headers taken from baseConfig and an optional Authorization header. It then
 * enqueues the request, so the call runs on OkHttp's threads and send returns at once. The shared
 * callback closes every response and drops failures, so no result reaches the caller.
 */
package app.heartbeat

import ai.mwm.spark.R
import android.os.Build
import androidx.annotation.WorkerThread
import app.config2.AppConfig
import app.logging.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * @suppress
 */
internal class OkHttpHeartbeatSender(
    private val hostName: String,
    private val httpAuthorization: String?,
    private val baseConfig: AppConfig,
    private val okHttpClient: OkHttpClient,
    private val logger: Logger,
) : HeartbeatSender {

    @WorkerThread
    override fun send(sessionType: SessionType) {
        val request = buildRequest(sessionType)
        okHttpClient.newCall(request).enqueue(callback)
    }

    /**
     * Created once at construction and reused for every call, so it is ready before any send can
     * run.
     */
    private val callback: Callback = createCallback()

    private fun createCallback(): Callback = HeartbeatCallback(this)

    private fun buildRequest(sessionType: SessionType): Request {
        val url = buildUrl(sessionType)
        // OkHttp needs a body for POST, so an empty one is sent. The screen density string is
        // re-read from resources on each request.
        val requestBuilder = Request.Builder()
            .url(url)
            .post("".toRequestBody())
            .addHeader("User-Agent", userAgent())
            .addHeader("X-Installation-Id", baseConfig.installationId)
            .addHeader("X-Server-App-Key", baseConfig.appId)
            .addHeader("X-Device-Type", "android")
            .addHeader("X-App-Version", baseConfig.appVersionName)
            .addHeader("X-Sdk-Version", "android-4.01.00")
            .addHeader("X-Os-Name", "Android ${Build.VERSION.RELEASE}")
            .addHeader("X-Screen-Density", getScreenDensity())
        httpAuthorization?.let {
            requestBuilder.addHeader("Authorization", it)
        }
        return requestBuilder.build()
    }

    private fun userAgent(): String = "${baseConfig.appId}/${baseConfig.appVersionName}" +
        " okhttp/4.12.0"

    private fun getScreenDensity(): String =
        baseConfig.application.resources.getString(R.string.screen_density)

    /**
     * hostName is joined as given: host plus custom kind video gives host/ping/video, and a
     * trailing slash on hostName would double the slash.
     */
    private fun buildUrl(sessionType: SessionType): String = when (sessionType) {
        is SessionType.ForegroundSessionType -> {
            "$hostName/ping"
        }
        is SessionType.CustomSessionType -> {
            "$hostName/ping/${sessionType.kind}"
        }
    }

    private class HeartbeatCallback(
        private val owner: OkHttpHeartbeatSender,
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            handleFailure(call, e)
        }

        override fun onResponse(call: Call, response: Response) {
            handleResponse(call, response)
        }

        private fun handleFailure(call: Call, exception: Exception) {
            // Intentionally left blank; heartbeat failures are ignored.
        }

        private fun handleResponse(call: Call, response: Response) {
            // Closing releases the connection to OkHttp; the status and body are never examined.
            response.close()
        }
    }
}
