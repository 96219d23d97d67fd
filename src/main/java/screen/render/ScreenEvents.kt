package screen.render

/**
 * Lifecycle callbacks for a rendered screen, including an error signal.
 */
interface ScreenEvents {
    fun onShow()
    fun onHide()
    fun onDestroy()
    fun onError()
}
