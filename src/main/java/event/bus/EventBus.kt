/*
 * Accepts billing events from any thread and registers worker-thread listeners.
 */
package event.bus

import androidx.annotation.AnyThread

interface EventBus : AnyThreadEventListener {
    @AnyThread
    fun subscribe(listener: WorkerEventListener)
}
