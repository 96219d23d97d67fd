package app.pelnovik.json

import app.pelnovik.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * An event as one flat JSON object: its string, boolean and long fields side by side, each kept
 * in its JSON type, so that toEvent gives back the same maps.
 */
internal object EventJsonConverter {
    fun toJsonObject(event: Event): JSONObject = JSONObject().apply {
        event.stringFields.forEach { (key, value) -> put(key, value) }
        event.booleanFields.forEach { (key, value) -> put(key, value) }
        event.longFields.forEach { (key, value) -> put(key, value) }
    }

    fun toJson(event: Event): String = toJsonObject(event).toString()

    fun toEvent(localPrimaryKey: Int, json: String): Event = toEvent(localPrimaryKey, JSONObject(json))

    /**
     * The legacy storage kept a JSON array of events, without keys.
     */
    fun fromJson(json: String): List<Event> {
        val array = JSONArray(json)
        return (0 until array.length()).map { toEvent(-1, array.getJSONObject(it)) }
    }

    private fun toEvent(localPrimaryKey: Int, json: JSONObject): Event {
        val strings = mutableMapOf<String, String>()
        val booleans = mutableMapOf<String, Boolean>()
        val longs = mutableMapOf<String, Long>()
        json.keys().forEach { key ->
            when (val value = json.get(key)) {
                is Boolean -> booleans[key] = value
                is Number -> longs[key] = value.toLong()
                else -> strings[key] = value.toString()
            }
        }
        return Event(strings, booleans, longs, localPrimaryKey)
    }
}
