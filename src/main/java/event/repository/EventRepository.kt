package event.repository

import androidx.annotation.AnyThread
import app.pelnovik.Event

/**
 * Define a contract to manage persist events.
 */
@AnyThread
interface EventRepository {
    /**
     * Delete events from the repository.
     * @param events list of [Event] to delete.
     */
    @AnyThread
    fun deleteEvents(events: List<Event>)

    /**
     * Add an event to be stored in the repository.
     * @param event to be saved.
     * @return event replaced in the repository, null else.
     */
    @AnyThread
    fun addEvent(event: Event): Event?

    /**
     * Get stored events from the repository.
     * @return a list of event stored in the repository.
     */
    @AnyThread
    fun get(): List<Event>
}
