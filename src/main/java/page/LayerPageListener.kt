/*
 * Reports page open and close callbacks to the flow event listener. Each call builds a PageLayer
 * from the navigation flow's ids and the page's ids and capabilities, together with all layers
 * data. The flow fields and the clock are read fresh on every call, so each event reflects the
 * flow's state at that moment.
 */
package page

import navigation.layer.LayerNavigationFlow
import app.time.TimeManager

internal class LayerPageListener(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: app.config4.FlowEventListener,
    private val timeManager: TimeManager,
) : PageListener {

    override fun onPageOpened(page: PageListener.Page) {
        listener.onPageCreated(
            layerNavigationFlow.allLayersData,
            app.config4.FlowEventListener.PageLayer(
                navigationPackId = layerNavigationFlow.navigationPackId,
                navigationGraphId = layerNavigationFlow.navigationGraphId,
                elapsedMsSinceFlowStarted = timeManager.currentTimeMillis() - layerNavigationFlow.flowStartedTimestampMs,
                navigationFlowId = layerNavigationFlow.navigationFlowId,
                pageContainerId = page.pageContainerUuid,
                pageId = page.pageUuid,
                pageCapabilities = page.pageCapabilities,
            )
        )
    }
    override fun onPageClosed(page: PageListener.Page) {
        // The close event has the same page ids as the open event. Its elapsed time and flow data
        // are read again at close.
        listener.onPageDestroyed(
            layerNavigationFlow.allLayersData,
            app.config4.FlowEventListener.PageLayer(
                navigationPackId = layerNavigationFlow.navigationPackId,
                navigationGraphId = layerNavigationFlow.navigationGraphId,
                elapsedMsSinceFlowStarted = timeManager.currentTimeMillis() - layerNavigationFlow.flowStartedTimestampMs,
                navigationFlowId = layerNavigationFlow.navigationFlowId,
                pageContainerId = page.pageContainerUuid,
                pageId = page.pageUuid,
                pageCapabilities = page.pageCapabilities,
            )
        )
    }
}
