/*
 * Delivers each billing event to every subscribed listener on one dedicated background handler
 * thread, in subscription order. A listener already in the list is not added again.
 */
package event.bus

import android.os.Handler
import android.os.HandlerThread
import billing.events.BillingEvent

class EventBusImpl : EventBus {

    private val listeners = mutableListOf<WorkerEventListener>()

    private val handler: Handler = HandlerThread("billing-kit-event-bus").apply { start() }.let { Handler(it.looper) }

    override fun subscribe(listener: WorkerEventListener) {
        synchronized(listeners) {
            if (listeners.contains(listener)) return

            listeners.add(listener)
        }
    }

    override fun onEvent(event: BillingEvent) {
        handler.post {
            // The lock is held while listeners run, so a concurrent subscribe waits until delivery
            // finishes.
            synchronized(listeners) {
                listeners.forEach { listener -> listener.onEvent(event) }
            }
        }
    }
}
