/*
 * Sends a batch of events as one JSON POST and reports the outcome as a SendResult. sendEvents
 * wraps the serialized list under an "events" key. postEvents then builds the request, adds the
 * shared headers and runs the call synchronously on the configured OkHttpClient. The URL is fixed
 * at construction, so later changes to the system property do not affect it.
 */
package analytics.transport

import app.pelnovik.Event
import app.pelnovik.EventConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import serialization.GsonConverter

internal class HttpEventTransport(private val config: EventConfig): EventTransport {

    private val url = buildUrl()
    private val client = config.okHttpClient

    private fun buildUrl(): String {
        // The system property pelnovik.events.url points the events at another collector.
        val baseUrl = System.getProperty("pelnovik.events.url") ?: when (config.isRelease) {
            true -> config.hostNames.prod
            false -> config.hostNames.dev
        }

        return "$baseUrl/insert"
    }


    private fun postEvents(urlWithParam: String, body: String): SendResult {
        val mediaType = "application/json".toMediaType()
        val requestBody = body.toRequestBody(mediaType)

        val request = Request.Builder()
            .url(urlWithParam)
            .post(requestBody)

        EventHeaders.applyHeaders(request, config)

        // A failed call becomes an Error carrying its exception. A status outside 200–299 becomes
        // an Error wrapping a generic "Server Error".
        return try {
            client.newCall(request.build()).execute().use { response ->
            when (response.isSuccessful) {
                true -> SendResult.Success
                false -> {
                    val errorMessage = "Events not sent. Code: ${response.code} Url: $url Body: $body"
                    SendResult.Error(errorMessage, Exception("Server Error"))
                }
            }
            }
        } catch (e: Exception) {
            val errorMessage = "Events not sent. Exception during call"
            SendResult.Error(errorMessage, e)
        }
    }

    override fun sendEvents(events: List<Event>): SendResult {
        return try {
            val eventString = "{\"events\":${GsonConverter.convertEventsToJsonString(events)}}"
            postEvents(url, eventString)
        } catch (e: JSONException) {
            val errorMessage = "Events to sent conversion to JSON failed"
            SendResult.Error(errorMessage, e)
        }
    }
}
