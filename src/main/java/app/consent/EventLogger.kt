/*
 * Receives named events with a JSON payload; the consent manager reports each of its steps through
 * it.
 */
package app.consent

import org.json.JSONObject

interface EventLogger {
    fun logEvent(type: String, value: JSONObject)
}
