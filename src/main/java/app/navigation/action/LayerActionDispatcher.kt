/*
 * Forwards an embedded view's action to the flow event listener, together with details of the
 * navigation flow that is currently running.
 */
package app.navigation.action

import app.config4.FlowEventListener
import app.config4.FlowEventListener.EmbeddedViewLayer
import app.time.TimeManager
import navigation.layer.LayerNavigationApi

class LayerActionDispatcher(
    private val layerNavigationFlowManager: LayerNavigationApi,
    private val listener: FlowEventListener,
    private val timeManager: TimeManager,
) : ActionDispatcher {

    override fun dispatch(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String
    ) {
        // Throws IllegalStateException when no flow is active, so dispatch must only be called
        // after a flow has started.
        val flow = layerNavigationFlowManager.currentFlow
            ?: error("Navigation flow must be started to call methodWithArguments: onActionDone(customViewId=\"$embeddedViewId\", actionType=\"$actionType\", actionValue=\"$actionValue\")")

        // Passes all layer data from the flow plus a description of the embedded view's layer. The
        // elapsed time is the injected clock's current time minus the flow start: a flow started
        // at 10_000 with a current time of 10_450 gives 450 ms.
        listener.onEmbeddedViewActionPerformed(
            allLayersData = flow.allLayersData,
            embeddedViewLayer = EmbeddedViewLayer(
                navigationPackId = flow.navigationPackId,
                navigationGraphId = flow.navigationGraphId,
                elapsedMsSinceFlowStarted = timeManager.currentTimeMillis() - flow.flowStartedTimestampMs,
                navigationFlowId = flow.navigationFlowId,
                pageContainerId = pageContainerId,
                pageId = pageId,
                embeddedViewId = embeddedViewId,
            ),
            actionType = actionType,
            actionValue = actionValue
        )
    }
}
