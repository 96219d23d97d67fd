/*
 * One-shot timeout that is posted on a Handler as soon as it is constructed.
 */
package app.timeout

import android.os.Handler
import androidx.core.os.HandlerCompat

class HandlerTimeoutTask(
    private val taskId: String,
    timeoutMillis: Long,
    block: () -> Unit,
    private val handler: Handler,
) : TimeoutTask(taskId, timeoutMillis, block) {

    private class BlockRunnable(private val block: () -> Unit) : Runnable {

        override fun run() = block()

    }

    init {
        val runnable = BlockRunnable(block)
        if (taskId == null) {
            handler.postDelayed(runnable, timeoutMillis)
        } else {
            // The token lets cancel find this post. HandlerCompat allows posting with a token on
            // API levels whose Handler lacks that overload.
            HandlerCompat.postDelayed(handler, runnable, taskId, timeoutMillis)
        }
    }

    override fun cancel() {
        // Removes everything on this handler tagged with taskId, so tasks sharing a token are
        // cancelled together; once the block has run, this does nothing.
        handler.removeCallbacksAndMessages(taskId)
    }
}
