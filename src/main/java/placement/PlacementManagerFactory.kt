package placement

import android.app.Application
import app.sdk2.SolleVikSdk

/**
 * Methods to create an [PlacementManager] instance.
 */
class PlacementManagerFactory {
    /**
     * Creates an [PlacementManagerImpl] instance.
     *
     * @return An [PlacementManagerImpl] instance.
     */
    fun create(): PlacementManager = SolleVikSdk.run {
        // The cast throws ClassCastException if the SDK context is not the Application.
        PlacementManagerImpl(context as Application, synchronizationManager, layerNavigationApi, flowEventListener, idGenerator, timeManager)
    }
}
