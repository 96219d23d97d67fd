/*
 * Receives each heartbeat and delivers it somewhere; it is called on a worker thread.
 */
package app.heartbeat

import androidx.annotation.WorkerThread

interface HeartbeatSender {

    @WorkerThread
    fun send(sessionType: SessionType)
}
