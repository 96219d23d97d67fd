package dialog

/**
 * The dynamic-screen SDK's dialog component, initialised with the SDK.
 */
class DialogStore {
    fun initialize() {}
}
