/*
 * Single-method callback for billing events, annotated for calls on a worker thread.
 */
package purchase

import androidx.annotation.WorkerThread
import billing.events.BillingEvent

fun interface PurchaseEventListener {
    @WorkerThread
    fun handlePurchaseEvent(event: BillingEvent)
}
