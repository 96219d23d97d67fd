package app.config

import androidx.annotation.AnyThread

/**
 * Implementations may be called from any thread, so they must handle concurrent calls.
 */
interface EventListener {
    /**
     * Reports an event.
     *
     * @param type event type
     * @param value event value provided as a string
     */
    @AnyThread
    fun onEvent(type: String, value: String)
}
