package network.http

/**
 * Holds http post failures
 */
class NetworkException(
    message: String,
    throwable: Throwable? = null
) : Exception(message, throwable)
