/*
 * Sends a JSON array as the body of a POST request through OkHttp and turns failures into a
 * RequestException. The constructor derives its own client from the shared one and adds a logging
 * interceptor that records full bodies only when HttpLogging reports logging as enabled. post
 * builds the request, runs it synchronously on the calling thread and closes the response and its
 * body whatever happens.
 */
package app.http2

import androidx.annotation.WorkerThread
import java.io.Closeable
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
import java.io.IOException

/**
 * A simple POST-request based HTTP client that uses the OKHttp library.
 */
internal class OkHttpPoster(sharedHttpClient: OkHttpClient) : HttpPoster {

    companion object {
        /**
         * Null if the string cannot be parsed, in which case the body goes out without a content
         * type.
         */
        private val jsonMediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        // Closes the given resource, ignoring any failure.
        private fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Chosen once at construction, so later changes to HttpLogging do not affect this poster.
     */
    private val httpClient: OkHttpClient = sharedHttpClient.withLogging()

    @WorkerThread
    @Throws(RequestException::class)
    override fun post(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            // execute blocks until the response arrives, which is why post must run on a worker
            // thread.
            response = httpClient.newCall(request).execute()
            responseBody = response.body
            if (!response.isSuccessful) {
                val responseCode = response.code
                val responseBodyString = responseBody?.string()
                val message = "Http request failed. response_code: $responseCode. " +
                    "response_body_string: $responseBodyString"
                // RequestException is not an IOException, so the catch below lets this one through
                // without wrapping it again.
                throw RequestException(message)
            }
        } catch (exception: IOException) {
            throw RequestException("Network failure", exception)
        } finally {
            // Both may still be null if execute threw; closeQuietly skips nulls and swallows close
            // failures so they cannot hide the exception being thrown.
            closeQuietly(response)
            closeQuietly(responseBody)
        }
    }

    private fun OkHttpClient.withLogging(): OkHttpClient {
        return if (HttpLogging.isEnabled()) {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            newBuilder()
                .addInterceptor(loggingInterceptor)
                .build()
        } else {
            this
        }
    }
}
