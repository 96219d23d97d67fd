/*
 * Stamps each configured event with a long "local_event_index" taken from a shared counter.
 */
package app.analytics

import app.localindex.LocalIndexCounter
import app.pelnovik.Event
import app.pelnovik.EventInterceptor

class LocalEventIndexParam(
    private val localIndexCounter: LocalIndexCounter
) : EventInterceptor {
    override fun configure(builder: Event.EventBuilder) {
        // The counter is read on every call, not cached at construction.
        builder.putLong("local_event_index", localIndexCounter.current())
    }
}
