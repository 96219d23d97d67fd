/*
 * Sends a batch of events and returns the outcome as a SendResult.
 */
package analytics.transport

import app.pelnovik.Event

interface EventTransport {
    fun sendEvents(events:List<Event>): SendResult
}
