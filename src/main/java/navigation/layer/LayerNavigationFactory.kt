/*
 * Creates a navigation manager that holds at most one flow. startFlow replaces any current flow
 * with a new one that has a random flow id and the current wall-clock start time, and it clears
 * the stopped mark. stopFlow drops the flow and sets the mark. Both pass the previously current
 * flow to each listener.
 */
package navigation.layer

import app.config4.FlowEventListener
import pages.navigation.DynamicConfiguration
import placement.PlacementRequest
import java.util.UUID

class LayerNavigationFactory {
    fun createManager(): LayerNavigationApi = object : LayerNavigationApi {
        private val listeners = mutableListOf<LayerNavigationApi.FlowListener>()

        override var currentFlow: LayerNavigationFlow? = null
            private set

        private var stopped = false

        override fun initialize() {}

        override fun startFlow(
            placementRequest: PlacementRequest,
            navigationPackId: String,
            navigationGraphId: String,
            rootPageContainer: DynamicConfiguration.PageContainer
        ) {
            val previous = currentFlow
            stopped = false
            currentFlow = LayerNavigationFlow(
                FlowEventListener.AllLayersData(placementRequest),
                navigationPackId,
                navigationGraphId,
                UUID.randomUUID().toString(),
                System.currentTimeMillis(),
                rootPageContainer
            )
            // Listeners are copied first, so one that adds or removes listeners while being called
            // does not disturb the loop.
            listeners.toList().forEach { it.onFlowChanged(previous) }
        }

        override fun switchPageContainer(fromPageContainerUuid: String, toPageContainerUuid: String) {
            // Fails with IllegalStateException when no flow runs.
            checkNotNull(currentFlow) { "No flow runs to move from $fromPageContainerUuid to $toPageContainerUuid" }
        }

        override fun stopFlow() {
            // With no flow running, stopFlow returns early: the mark is not set and no listener is
            // called.
            val previous = currentFlow ?: return
            // Stays true until the next startFlow, while currentFlow is null.
            stopped = true
            currentFlow = null
            listeners.toList().forEach { it.onFlowChanged(previous) }
        }

        override fun isFlowStopped(): Boolean = stopped

        override fun addListener(listener: LayerNavigationApi.FlowListener) {
            // A listener already present is not added again, so it is told once per change.
            if (listener !in listeners) listeners += listener
        }

        override fun removeListener(listener: LayerNavigationApi.FlowListener) {
            listeners -= listener
        }
    }
}
