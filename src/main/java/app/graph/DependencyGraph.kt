package app.graph

import app.config2.AppConfig
import app.pelnovik.EventSink

/**
 * The app's shared dependencies: the configuration and the event sink that the SDK parts built
 * by DependencyGraphBuilder report to.
 */
object DependencyGraph {
    var appConfig: AppConfig? = null
        private set
    var eventSink: EventSink? = null
        private set

    @JvmStatic
    fun setTracking(appConfig: AppConfig, eventSink: EventSink) {
        this.appConfig = appConfig
        this.eventSink = eventSink
    }
}
