/*
 * Single-method billing event receiver, annotated to run on a worker thread.
 */
package event.bus

import androidx.annotation.WorkerThread
import billing.events.BillingEvent

fun interface WorkerEventListener {
    @WorkerThread
    fun onEvent(event: BillingEvent)
}
