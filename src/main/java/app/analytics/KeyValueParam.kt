/*
 * Adds one fixed string pair, given at construction, to every event builder it configures.
 */
package app.analytics

import app.pelnovik.Event
import app.pelnovik.EventInterceptor

class KeyValueParam(
    private val key: String,
    private val value: String
) : EventInterceptor {
    override fun configure(builder: Event.EventBuilder) {
        builder.putString(key, value)
    }
}
