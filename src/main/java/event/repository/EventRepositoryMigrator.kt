package event.repository

import android.content.SharedPreferences
import app.pelnovik.Event
import app.pelnovik.internal.Logger
import app.pelnovik.json.EventJsonConverter
import app.sequencing.Sequencer
import eventstore.StoredEvent
import com.ralvalor.sdk.pelnovik.internal.database.StoredEventDatabase
import org.json.JSONException

/**
 * Utils class used to migrate events from [android.content.SharedPreferences]
 * to the new room database.
 *
 * @property eventSequencer Sequencer used for synchronize migration process.
 * @property sharedPreferences Repository where the legacy events are saved.
 * @property eventDatabase Room database used for migrating legacy events.
 */
internal class EventRepositoryMigrator(
    private val eventSequencer: Sequencer,
    private val sharedPreferences: SharedPreferences,
    private val eventDatabase: StoredEventDatabase
) {
    /**
     * Load events persisted in [SharedPreferences] by the legacy storage.
     */
    @Suppress("DEPRECATION")
    private fun loadLegacyEvents(): MutableList<Event> {
        val events = mutableListOf<Event>()

        val jsonString = sharedPreferences.getString("events", null)
        if (jsonString != null) {
            try {
                // A malformed string yields no events and leaves the preference in place.
                events.addAll(EventJsonConverter.fromJson(jsonString))
            } catch (e: JSONException) {
                Logger.error(TAG, "Events load from repository failed", e)
            }
        }
        return events
    }

    /**
     * Get events from shared preferences to room database.
     */
    fun migrate() {
        // Migration runs on the sequencer, so it is ordered with other work posted there.
        eventSequencer.post {
            val events = loadLegacyEvents()
            // An empty or unreadable legacy list leaves SharedPreferences untouched.
            if (events.isNotEmpty()) {
               val eventsToInsert = mutableListOf<StoredEvent>()
                events.forEach {
                    // An event that fails conversion is logged and skipped, and the rest still
                    // migrate.
                    try {
                        val json = EventJsonConverter.toJson(it)
                        eventsToInsert.add(StoredEvent(0, json))
                    } catch (e: JSONException) {
                        Logger.error(TAG, "Events conversion to json failed", e)
                    }
                }

                eventDatabase.eventDao.insertEvents(eventsToInsert)
                // The key is removed only after insertAll returns. If the insert throws, the
                // legacy events remain for a later run.
                sharedPreferences.edit()
                    .remove("events")
                    .apply()
            }
        }
    }

    companion object {
        private const val TAG = "EventRepositoryMigrator"
    }
}
