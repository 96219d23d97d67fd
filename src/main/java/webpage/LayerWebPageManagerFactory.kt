/*
 * Creates a web-page action reporter. It reads the SDK's current navigation flow and forwards each
 * action to the SDK's flow event listener, with a web-page layer built from the flow and the page
 * ids.
 */
package webpage

import app.config4.FlowEventListener
import app.sdk2.SolleVikSdk

class LayerWebPageManagerFactory {
    /**
     * Reports each web-page action to the flow listener, with the current flow's layers, as the
     * embedded-view dispatcher does for embedded views.
     */
    fun create(): LayerWebPageManager = object : LayerWebPageManager {
        override fun dispatch(actionType: String, actionValue: String, pageContainerId: String, pageId: String, webPageUrl: String) {
            // Throws IllegalStateException when no flow runs, so no action is reported without a
            // flow.
            val flow = SolleVikSdk.layerNavigationApi.currentFlow
                ?: error("Navigation flow must be started to report the web page action $actionType")
            // Elapsed time counts from the flow start: a flow started at 1 000 ms and reported at
            // 4 500 ms gives 3 500.
            SolleVikSdk.flowEventListener.onWebPageAction(
                flow.allLayersData,
                FlowEventListener.WebPageLayer(
                    flow.navigationPackId,
                    flow.navigationGraphId,
                    SolleVikSdk.timeManager.currentTimeMillis() - flow.flowStartedTimestampMs,
                    flow.navigationFlowId,
                    pageContainerId,
                    pageId,
                    webPageUrl
                ),
                actionType,
                actionValue
            )
        }
    }
}
