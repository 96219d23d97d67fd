package serialization

import app.pelnovik.Event
import com.google.gson.Gson

/**
 * A batch of events as a JSON array, each event one flat object of its fields.
 */
internal object GsonConverter {
    private val gson = Gson()

    fun convertEventsToJsonString(events: List<Event>): String =
        gson.toJson(events.map { it.stringFields + it.booleanFields + it.longFields })
}
