/*
 * Receiver of billing events that may be called from any thread.
 */
package event.bus

import androidx.annotation.AnyThread
import billing.events.BillingEvent

interface AnyThreadEventListener {
    @AnyThread
    fun onEvent(event: BillingEvent)
}
