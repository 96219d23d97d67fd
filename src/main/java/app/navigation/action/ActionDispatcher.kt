/*
 * Declares one entry point for reporting an action from an embedded view.
 */
package app.navigation.action

interface ActionDispatcher {
    fun dispatch(actionType: String, actionValue: String, pageContainerId: String, pageId: String, embeddedViewId: String)
}
