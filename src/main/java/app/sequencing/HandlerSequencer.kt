/*
 * Backs Sequencer with its own HandlerThread, started at construction, so posted runnables run one
 * after another on that thread's looper. Cancel removes every pending post of the same Runnable
 * instance, and isCurrentThread compares the caller with the looper's thread.
 */
package app.sequencing

import android.os.Handler
import android.os.HandlerThread

internal class HandlerSequencer(sequencerName: String) : Sequencer {

    private val handler: Handler = createHandler(sequencerName)

    private fun createHandler(name: String): Handler {
        val handlerThread = HandlerThread(name).apply(HandlerThread::start)
        return Handler(handlerThread.looper)
    }

    override val isCurrentThread: Boolean
        get() = Thread.currentThread() == handler.looper.thread

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    override fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
