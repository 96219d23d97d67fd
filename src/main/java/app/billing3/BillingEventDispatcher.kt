package app.billing3

import androidx.annotation.GuardedBy
import purchase.PurchaseEventListener
import billing.events.BillingEvent
import java.util.concurrent.CopyOnWriteArrayList
import event.bus.EventBus

/**
 * Dispatcher for billing events. It is backed by a simple event bus.
 */
class BillingEventDispatcher(eventBus: EventBus) {
    // Mutation shared between threads
    private val listenersLock = Any()
    @GuardedBy("listenersLock")
    private val listeners: CopyOnWriteArrayList<PurchaseEventListener> = CopyOnWriteArrayList()

    init {
        eventBus.subscribe { event: BillingEvent -> dispatchEvent(event) }
    }

    private fun dispatchEvent(event: BillingEvent) {
        synchronized(listenersLock) {
            for (l in listeners) {
                l.handlePurchaseEvent(event)
            }
        }
    }
}
