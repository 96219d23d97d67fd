package event.repository

import androidx.annotation.AnyThread
import app.pelnovik.Event
import app.pelnovik.internal.Logger
import app.pelnovik.json.EventJsonConverter
import eventstore.StoredEvent
import com.ralvalor.sdk.pelnovik.internal.database.StoredEventDatabase
import org.json.JSONException

/**
 * Manage events using a room database.
 */
internal class EventRepositoryImpl(storedEventDatabase: StoredEventDatabase) : EventRepository {
    private val dao = storedEventDatabase.eventDao

    /**
     * Load persisted events.
     * @return stored events in the repository.
     */
    @AnyThread
    private fun loadEvents(): List<Event> {
        synchronized(this) {
            // One row that fails conversion makes the whole load return empty. The rows stay in
            // the database.
            return try {
                dao.getAllEvents().map {
                    EventJsonConverter.toEvent(it.id, it.serializedJson)
                }
            } catch (e: JSONException) {
                Logger.error(TAG, "Events conversion failed", e)

                emptyList()
            }

        }
    }

    /**
     * A simple function used to store an event to repository.
     * @param event to be saved.
     */
    @AnyThread
    private fun storeEvent(event: Event) {
        synchronized(this) {
            try {
                val json = EventJsonConverter.toJson(event)
                dao.insertEvent(StoredEvent(0, json))
            } catch (e: JSONException) {
                // On failure the event is not stored, and nothing is thrown to the caller.
                Logger.error(TAG, "Events save to repository failed", e)
            }
        }
    }

    /**
     * Delete events from the repository.
     * @param events list of [Event] to delete.
     */
    @AnyThread
    override fun deleteEvents(events: List<Event>) {
        synchronized(this) {
            // Rows are matched by primary key only.
            val keys = events.map { it.localPrimaryKey }
            dao.deleteByIds(keys)
        }
    }

    /**
     * Add an event to be stored in the repository.
     * @param event to be saved.
     * @return event replaced in the repository (overflow), null else.
     */
    @AnyThread
    override fun addEvent(event: Event): Event? {
        var evictedEvent: Event? = null
        // Count, eviction and insert run under one lock, so concurrent calls cannot both pass the
        // limit check. storeEvent re-enters the same lock.
        synchronized(this) {

            // Manage repository limit
            val eventCount = dao.count()
            // Once 300 rows are stored, the row dao.first() returns is deleted and, if it converts,
            // given back to the caller, so a successful insert keeps the count at the limit.
            if (eventCount >= EVENT_LIMIT_COUNT) {
                val deletedEvent = dao.getOldestEvent()
                dao.deleteEvent(deletedEvent)

                try {
                    evictedEvent =
                        EventJsonConverter.toEvent(deletedEvent.id, deletedEvent.serializedJson)
                } catch (e: JSONException) {
                    Logger.error(TAG, "Evicted event conversion failed", e)
                }
            }

            // Store the event
            storeEvent(event)
        }

        return evictedEvent
    }

    /**
     * Get stored events from the repository.
     * @return a list of event stored in the repository.
     */
    @AnyThread
    override fun get(): List<Event> {
        synchronized(this) {
            return loadEvents()
        }
    }

    companion object {
        private const val TAG = "EventRepositoryImpl"
        private const val EVENT_LIMIT_COUNT = 300
    }
}
