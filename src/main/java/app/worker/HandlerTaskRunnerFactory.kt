/*
 * Hands out Handler-backed task runners, one dedicated HandlerThread per name suffix, reusing the
 * runner when a suffix is asked for again. Posted tasks run in order on that thread's looper.
 */
package app.worker

import android.os.Handler
import android.os.HandlerThread

class HandlerTaskRunnerFactory : TaskRunnerFactory {
    private val runners = HashMap<String, TaskRunner>()

    /**
     * Guards the map so that two threads asking for a new suffix at once cannot both start a
     * thread.
     */
    @Synchronized
    override fun create(nameSuffix: String): TaskRunner {
        // The first call for a suffix starts its thread. Later calls with that suffix share it.
        return runners.getOrPut(nameSuffix) {
            val handlerThread = startThread(nameSuffix)
            val handler = Handler(handlerThread.looper)
            HandlerTaskRunner(handler)
        }
    }

    private fun startThread(nameSuffix: String): HandlerThread {
        // For example, suffix io gives a thread named dynamic_screen_io.
        return HandlerThread("dynamic_screen_$nameSuffix").apply {
            start()
        }
    }

    private class HandlerTaskRunner(
        private val handler: Handler
    ) : TaskRunner {
        override fun post(runnable: Runnable) {
            handler.post(runnable)
        }
    }
}
