/*
 * Builds a page's screen inside a container view. It inflates the layout from either page file
 * text or an XML layout resource, then collects the actions declared by the inflated views and
 * installs each one with the page container and page ids. Finally it prepares the video players
 * and loads the web views. The steps must run in this order, because action collection and both
 * view searches walk the views that inflation has just added.
 */
package screen.render

import android.content.res.XmlResourceParser
import android.view.ViewGroup
import app.action.ScreenAction
import app.actions.ActionExecutor
import app.actions.ActionExecutor.InstallationContext
import app.sollevik.view.Views
import app.collector.ActionCollector
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import dynamicconfig.sync.SynchronizationManager
import inflater.ScreenInflater
import layout.PageLayoutContent
import pages.navigation.DynamicConfiguration

/**
 * Loads and initializes a screen from XML layout
 *
 * Responsibilities:
 * - Inflate XML layout
 * - Setup views and interactions
 * - Initialize video players
 * - Load web content
 */
class ScreenLoader(
    private val actionInstaller: ActionExecutor,
    private val container: ViewGroup,
    private val dynamicConfigurationSynchronizationManager: SynchronizationManager,
    private val screenInflater: ScreenInflater,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val page: DynamicConfiguration.Page,
    private val layoutContent: PageLayoutContent
) {

    fun load(): List<ScreenAction>? {
        // Throws if the synchronization manager has no configuration yet. An empty configuration
        // id makes load return null without inflating anything.
        val appConfig = dynamicConfigurationSynchronizationManager.configuration!!
        val screenUuid = appConfig.id

        if (screenUuid.isEmpty()) return null

        // Inflate layout content
        when (layoutContent) {
            is PageLayoutContent.PageFile -> {
                screenInflater.inflateFile(layoutContent.text, container)
            }
            is PageLayoutContent.ResourceLayout -> {
                val layout: XmlResourceParser = container.resources.getLayout(layoutContent.layoutId)
                // The finally block closes the resource parser even when inflation throws.
                try {
                    screenInflater.inflate(layout, container)
                } finally {
                    layout.close()
                }
            }
        }

        val actions = installActions()

        // Initialize video players
        val videoReaderViews = Views.findViewsOfType(container, SolleVikVideoReaderView::class.java)
        videoReaderViews.forEach { it.prepare() }

        // Load web content
        val webViews = Views.findViewsOfType(container, SolleVikWebView::class.java)
        webViews.forEach { it.loadContent() }

        return actions
    }

    private fun installActions(): List<ScreenAction> {
        // The list is returned in collection order, which is also the order the actions were
        // executed in.
        val collectedActions = ActionCollector().collectActions(container)
        val context = InstallationContext(
            pageContainerId = pageContainer.pageContainerUuid,
            pageId = page.pageUuid
        )
        collectedActions.forEach { actionInstaller.execute(it, context) }
        return collectedActions
    }
}
