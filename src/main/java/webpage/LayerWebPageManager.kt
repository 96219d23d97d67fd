package webpage

/**
 * The SDK's web-page component (web pages opened from a flow): reports an action that a page's
 * script says it has done.
 */
interface LayerWebPageManager {
    fun dispatch(actionType: String, actionValue: String, pageContainerId: String, pageId: String, webPageUrl: String)
}
