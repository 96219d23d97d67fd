/*
 * Signals a failed HTTP request, optionally carrying the underlying cause.
 */
package app.http2

internal class RequestException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
