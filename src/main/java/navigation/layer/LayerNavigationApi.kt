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

    /**
     * Moves the running flow from one container of its graph to another; the flow stays the same.
     */
    fun switchPageContainer(fromPageContainerUuid: String, toPageContainerUuid: String)

    /**
     * Ends the running flow; its screens close when they come back.
     */
    fun stopFlow()

    fun isFlowStopped(): Boolean

    fun addListener(listener: FlowListener)

    fun removeListener(listener: FlowListener)

    interface FlowListener {
        fun onFlowChanged(previous: LayerNavigationFlow?)
    }
}
