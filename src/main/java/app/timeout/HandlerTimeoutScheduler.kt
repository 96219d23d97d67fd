/*
 * Schedules each timeout as a HandlerTimeoutTask on mainHandler. The returned task is already
 * pending and runs block on that handler's thread after timeoutMillis.
 */
package app.timeout

import android.os.Handler

class HandlerTimeoutScheduler(
    private val mainHandler: Handler,
) : TimeoutScheduler {

    override fun schedule(
        taskId: String,
        timeoutMillis: Long,
        block: () -> Unit
    ): TimeoutTask = HandlerTimeoutTask(taskId, timeoutMillis, block, mainHandler)

}
