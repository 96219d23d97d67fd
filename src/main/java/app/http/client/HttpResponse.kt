/*
 * Base type for a received response: subclasses supply the call, body channel, timestamps, status
 * and protocol version. The response also acts as a coroutine scope and a closeable.
 */
package app.http.client

import app.call.HttpCall
import app.coroutines.ResponseCloseable
import app.date.Timestamp
import app.http.HttpProtocolVersion
import app.http.HttpStatusCode
import app.http.ResponseCoroutineScope
import io.ktor.utils.io.ByteReadChannel

public abstract class HttpResponse: ResponseCoroutineScope, ResponseCloseable {

    public abstract fun call(): HttpCall

    public abstract fun content(): ByteReadChannel

    public abstract fun requestTime(): Timestamp

    public abstract fun responseTime(): Timestamp

    public abstract fun status(): HttpStatusCode

    public abstract fun version(): HttpProtocolVersion

    public override fun toString(): String {
        // The text combines the URL of the inherited request with the subclass's status() value.
        return "HttpResponse[${request.url}, ${status()}]"
    }
}
