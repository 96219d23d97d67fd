/*
 * Contract for a heartbeat source: start, stop and listener registration may be called from any
 * thread, while listeners are notified on a worker thread.
 */
package app.heartbeat

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

interface HeartbeatEmitter {

    @AnyThread
    fun start()

    @AnyThread
    fun stop()

    @AnyThread
    fun addListener(listener: Listener)

    interface Listener {
        @WorkerThread
        fun onEmit(sessionType: SessionType)
    }
}
