package app.graph

import android.app.Application

/**
 * Builds the graph for the application, once its tracking is set.
 */
object DependencyGraphBuilder {
    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}
