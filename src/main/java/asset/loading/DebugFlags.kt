package asset.loading

/**
 * Debug logging of the SDK's performance-tracking requests; off in the app.
 */
object DebugFlags {
    fun isEnabled(): Boolean = false
}
