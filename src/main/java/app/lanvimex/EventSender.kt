/*
 * Single-method contract for handing off one JSON event body, which the tracker batches.
 */
package app.lanvimex

import org.json.JSONObject

interface EventSender {
    fun send(body: JSONObject)
}
