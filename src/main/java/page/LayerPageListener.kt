package page

import navigation.layer.LayerNavigationFlow
import time.TimeManager

internal class LayerPageListener(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: app.config4.FlowEventListener,
    private val timeManager: TimeManager,
) : PageListener {

    /**
     * Both callbacks build the same PageLayer, so a change to one should be made in the other too.
     */
    override fun onPageOpened(page: PageListener.Page) {
        listener.onPageCreated(
            layerNavigationFlow.allLayersData,
            app.config4.FlowEventListener.PageLayer(
                navigationPackId = layerNavigationFlow.navigationPackId,
                navigationGraphId = layerNavigationFlow.navigationGraphId,
                pageVisitLatencyFromFlowStart = timeManager.now() - layerNavigationFlow.flowStartedTimestampMs,
                navigationFlowId = layerNavigationFlow.navigationFlowId,
                uuid = page.pageContainerUuid,
                nameOverride = page.pageUuid,
                capabilities = page.pageCapabilities,
            )
        )
    }
    override fun onPageClosed(page: PageListener.Page) {
        listener.onPageDestroyed(
            layerNavigationFlow.allLayersData,
            app.config4.FlowEventListener.PageLayer(
                navigationPackId = layerNavigationFlow.navigationPackId,
                navigationGraphId = layerNavigationFlow.navigationGraphId,
                pageVisitLatencyFromFlowStart = timeManager.now() - layerNavigationFlow.flowStartedTimestampMs,
                navigationFlowId = layerNavigationFlow.navigationFlowId,
                uuid = page.pageContainerUuid,
                nameOverride = page.pageUuid,
                capabilities = page.pageCapabilities,
            )
        )
    }
}
