/*
 * Outcome of a send: Success, or Error with a message and cause.
 */
package analytics.transport

sealed class SendResult {
    data object Success : SendResult()

    data class Error(
        val errorMessage: String,
        val exception: Exception
    ) : SendResult()
}
