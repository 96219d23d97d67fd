package debug.overlay

import debug.DebugSettings

/**
 * Connects runtime debug settings with the debug screen.
 *
 * The presenter registers a [DebugSettings.Listener] while attached to a window
 * and updates the screen's visibility when it gets attached.
 */
class DebugScreenPresenter(
    private val screen: ScreenVisibility,
    private val debugManager: DebugSettings,
) : WindowAttachListener {

    /**
     * A single instance is kept so the instance removed on detach is the one added on attach.
     */
    private val debugObserver = object : DebugSettings.Listener {}

    // Reads the debug parameters, but the overlay is always reported as disabled.
    private fun isDebugOverlayEnabled(): Boolean {
        debugManager.debugParams.isOverlayEnabled()
        return false
    }

    private fun refresh() {
        applyVisibility()
    }

    private fun applyVisibility() {
        screen.setVisibility(isDebugOverlayEnabled())
    }

    override fun onAttachedToWindow() {
        // Registered before refresh so the screen shows the current state at attach.
        debugManager.addListener(debugObserver)
        refresh()
    }

    override fun onDetachedFromWindow() {
        // Visibility is not reset here; it keeps its last applied value.
        debugManager.removeListener(debugObserver)
    }
}
