package sdk.init

import app.config.EventListener

/**
 * The SDK's event listener: each event goes into the PelnoVik pipeline.
 */
internal class EventTracker(private val sdk: Sdk) : EventListener {
    override fun onEvent(type: String, value: String) {
        sdk.eventsApi.recordEvent(type, value)
    }
}
