package debug.overlay

/** Callbacks for window attach and detach events. */
interface WindowAttachListener {
    /**
     * Called when the view attaches; the presenter registers its listener here.
     */
    fun onAttachedToWindow()
    /**
     * Counterpart of attach; the presenter unregisters the same listener here.
     */
    fun onDetachedFromWindow()
}
