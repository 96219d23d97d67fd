/*
 * Base for a pending timeout that holds its id, delay and block; subclasses supply cancel.
 */
package app.timeout

abstract class TimeoutTask(
    private val taskId: String,
    private val timeoutMillis: Long,
    private val block: () -> Unit,
) {
    abstract fun cancel()
}
