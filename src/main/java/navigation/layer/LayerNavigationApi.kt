package navigation.layer

import pages.navigation.DynamicConfiguration
import placement.PlacementRequest

/**
 * Holds the dynamic-screen flow that is running, if any, and tells its listeners when it changes.
 */
interface LayerNavigationApi {
    val currentFlow: LayerNavigationFlow?

    fun initialize()

    fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        rootPageContainer: DynamicConfiguration.PageContainer
    )

    fun addListener(listener: FlowListener)

    interface FlowListener {
        fun onFlowChanged(previous: LayerNavigationFlow?)
    }
}
