/*
 * ConnectException subclass carrying a message and an overridden cause.
 */
package connect.failure

import java.net.ConnectException

class ConnectionFailedException(message: String, override val cause: Throwable?) : ConnectException(message)
