/*
 * Builds a LayerOperationTracker for a navigation flow, using the SDK-wide flow event listener and
 * time manager.
 */
package analytics.tracking

import app.sdk2.SolleVikSdk
import navigation.layer.LayerNavigationFlow

internal object OperationTrackerFactory {

    fun create(layerNavigationFlow: LayerNavigationFlow): OperationTracker {
        return LayerOperationTracker(layerNavigationFlow, SolleVikSdk.flowEventListener, SolleVikSdk.timeManager)
    }
}
