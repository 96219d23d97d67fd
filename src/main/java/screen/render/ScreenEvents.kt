package screen.render

/**
 * Starts and pauses a rendered screen's videos, and schedules and cancels its delayed actions.
 */
interface ScreenEvents {
    fun cancelDelayedActions()
    fun pauseVideos()
    fun scheduleDelayedActions()
    fun startVideos()
}
