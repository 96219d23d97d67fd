package app.events

import collections.SharedMap
import io.ktor.util.internal.LockFreeLinkedListHead
import io.ktor.util.internal.LockFreeLinkedListNode
import resources.Disposable

/**
 *
 * EventBus is an event bus,
 *
 * where eventDefinition class is mapped to listeners. When events are published, the eventDefinition is used to get the listeners
 */
internal class EventBus {

    private val listeners = SharedMap<EventDefinition<*>, LockFreeLinkedListHead>()

    /**
     * Disposing unlinks this node from its list, so the handler receives no later events.
     */
    private class Subscription(val handler: Function1<*, Unit>) : LockFreeLinkedListNode(), Disposable {
        override fun dispose() {
            remove()
        }
    }

    /**
     * This method notifies listeners of an eventType.
     *
     * @param definition eventDefinition
     * @param value value
     */
    fun <T> raise(definition: EventDefinition<T>, value: T) {
        // Every handler runs even if an earlier one throws. The first throwable is rethrown after
        // the loop, with later ones attached as suppressed.
        var exception: Throwable? = null
        listeners.get(definition)?.forEach<Subscription> {
            try {
                @Suppress("UNCHECKED_CAST")
                (it.handler as (T) -> Unit)(value)
            } catch (caught: Throwable) {
                if (exception == null) {
                    exception = caught
                } else {
                    exception!!.addSuppressed(caught)
                }
            }
        }
        exception?.let { throw it }
    }
}
