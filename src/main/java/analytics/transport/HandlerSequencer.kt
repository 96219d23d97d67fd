/*
 * Runs posted runnables one at a time, in order, on its own HandlerThread, which is started before
 * its looper is read.
 */
package analytics.transport

import android.os.Handler
import android.os.HandlerThread

internal class HandlerSequencer(sequencerName: String) : Sequencer {
    private val handler: Handler

    init {
        val thread = HandlerThread(sequencerName)
        thread.start()
        val looper = thread.looper
        handler = Handler(looper)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
