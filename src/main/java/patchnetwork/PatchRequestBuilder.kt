/*
 * Builds OkHttp requests for a URL and a set of headers. build POSTs the JSON object's text as
 * UTF-8 JSON, and buildGet sends a GET with no body. Each call replaces any headers set earlier
 * with the given map.
 */
package patchnetwork

import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The configuration request: the JSON body POSTed with the given headers.
 */
class PatchRequestBuilder {
    fun build(url: String, headers: Map<String, String>, body: JSONObject): Request =
        Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

    fun buildGet(url: String, headers: Map<String, String>): Request =
        Request.Builder().url(url).headers(headers.toHeaders()).get().build()
}
