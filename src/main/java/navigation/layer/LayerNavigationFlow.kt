package navigation.layer

import app.config4.FlowEventListener
import pages.navigation.DynamicConfiguration

/**
 * One running dynamic-screen flow: the placement request it answers, the navigation pack and
 * graph it walks, and the page container it shows.
 */
class LayerNavigationFlow(
    val allLayersData: FlowEventListener.AllLayersData,
    val navigationPackId: String,
    val navigationGraphId: String,
    val navigationFlowId: String,
    val flowStartedTimestampMs: Long,
    val pageContainer: DynamicConfiguration.PageContainer
)
