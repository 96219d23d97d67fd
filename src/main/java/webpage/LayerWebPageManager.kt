package webpage

/**
 * The SDK's web-page component (web pages opened from a flow).
 */
interface LayerWebPageManager
