/*
 * Contract for starting a delayed block; the caller keeps the returned task to cancel it.
 */
package app.timeout

interface TimeoutScheduler {
    fun schedule(
        taskId: String,
        timeoutMillis: Long,
        block: () -> Unit,
    ): TimeoutTask
}
