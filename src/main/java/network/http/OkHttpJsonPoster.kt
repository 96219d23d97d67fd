/*
 * Sends a JSON array as a blocking HTTP POST over OkHttp. Both transport errors and non-2xx
 * responses become NetworkException. The client is chosen once per instance: the shared
 * HttpClientHolder client, or, when debug flags are on, a copy that logs full request and response
 * bodies. The response and its body are closed in a finally block whatever the outcome.
 */
package network.http

import androidx.annotation.WorkerThread
import asset.loading.DebugFlags
import app.network.HttpClientHolder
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

internal class OkHttpJsonPoster : JsonPoster {

    private val client: OkHttpClient = createClient()

    /**
     * newBuilder shares the holder's connection pool and dispatcher, so the logging copy adds an
     * interceptor without altering the shared client.
     */
    private fun createClient(): OkHttpClient {
        return if (DebugFlags.isEnabled()) {
            HttpClientHolder.client.newBuilder()
                .addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
                .build()
        } else {
            HttpClientHolder.client
        }
    }

    @WorkerThread
    @Throws(NetworkException::class)
    override fun post(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(
                body.toString().toRequestBody(
                    jsonMediaType
                )
            )
            .build()

        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            try {
                response = client.newCall(request).execute()
                responseBody = response.body
                // isSuccessful covers codes 200–299; for other codes the body text is read into
                // the message before the finally block closes it.
                if (!response.isSuccessful) throw NetworkException(
                    "Http request failed." +
                        " response_code: ${response.code}." +
                        " response_body_string: ${responseBody?.string()}"
                )
            } catch (exception: IOException) {
                // NetworkException is not an IOException, so the one thrown above passes through
                // unchanged; only transport failures and errors while reading the body are wrapped
                // here.
                throw NetworkException("Network failure", exception)
            }
        } finally {
            // Both stay null if execute threw, and closeSilently skips nulls.
            closeSilently(response)
            closeSilently(responseBody)
        }
    }

    companion object {

        private val jsonMediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Closes [closable] if present, ignoring any failure while closing.
         */
        private fun closeSilently(closable: Closeable?) {
            if (closable != null) {
                try {
                    closable.close()
                } catch (ignored: Throwable) {
                }
            }
        }
    }
}
