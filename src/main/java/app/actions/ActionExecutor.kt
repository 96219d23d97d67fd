/*
 * Runs a screen action within the page container and page that installed it.
 */
package app.actions

import app.action.ScreenAction

interface ActionExecutor {

    data class InstallationContext(
        val pageContainerId: String,
        val pageId: String,
    )

    fun execute(action: ScreenAction, installationContext: InstallationContext)
}
