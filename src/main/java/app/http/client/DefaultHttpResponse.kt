/*
 * Builds a fixed response from one call and its received data. The constructor copies each field
 * out of HttpResponseData once, and every accessor returns that stored value. The coroutine
 * context, status, version, timestamps and headers come straight from the data. A non-channel body
 * is swapped for ByteReadChannel.a().
 */
package app.http.client

import app.call.HttpCall
import app.date.Timestamp
import app.http.Headers
import app.http.HttpProtocolVersion
import app.http.HttpStatusCode
import app.request.HttpResponseData
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

/**
 * Default [HttpResponse] built from a call and the data received for it.
 */
class DefaultHttpResponse(
    call: HttpCall,
    responseData: HttpResponseData
) : HttpResponse() {
    /**
     * Has no initializer. It is assigned in the init block below, and no property initializer
     * before that reads it.
     */
    private val call: HttpCall

    override fun call(): HttpCall = call

    /**
     * The response's coroutine scope runs in the context carried by the response data.
     */
    override val coroutineContext: CoroutineContext = responseData.coroutineContext

    private val status: HttpStatusCode = responseData.statusCode

    private val version: HttpProtocolVersion = responseData.version

    private val requestTime: Timestamp = responseData.requestTime

    private val responseTime: Timestamp = responseData.responseTime

    /**
     * content() always returns a ByteReadChannel. Any other body type, including null, is replaced
     * by the result of ByteReadChannel.a().
     */
    private val content: ByteReadChannel = when (val content = responseData.body) {
        is ByteReadChannel -> content
        else -> ByteReadChannel.a()
    }

    private val headers: Headers = responseData.headers

    override fun headers(): Headers = headers

    override fun content(): ByteReadChannel = content

    override fun requestTime(): Timestamp = requestTime

    override fun responseTime(): Timestamp = responseTime

    override fun status(): HttpStatusCode = status

    override fun version(): HttpProtocolVersion = version

    init {
        this.call = call
    }
}
