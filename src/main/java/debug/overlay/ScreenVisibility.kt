package debug.overlay

/** Abstraction for showing or hiding the debug screen from the presenter. */
interface ScreenVisibility {
    /**
     * Implementations receive the enabled state each time the presenter attaches.
     */
    fun setVisibility(visible: Boolean)
}
