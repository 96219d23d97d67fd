/*
 * Fans out pager step events to registered scroll listeners, whose callbacks mirror the hub's own
 * event methods; lastIndex is -1 when there is no earlier step.
 */
package app.pager

import androidx.annotation.IntRange
import pages.navigation.DynamicConfiguration.SwipeablePageContainer

internal interface ScrollListenerHub {
    fun onStepChanged(
        pageContainer: SwipeablePageContainer,
        @IntRange(from = -1) lastIndex: Int,
        @IntRange(from = 0) stepIndex: Int,
    )

    fun onStepShown(@IntRange(from = 0) stepIndex: Int)
    fun onStopped()
    fun addListener(listener: ScrollListener)
    fun removeListener(listener: ScrollListener)

    /**
     * Implemented by observers added through addListener; each event arrives with the same
     * arguments the hub received.
     */
    interface ScrollListener {
        fun onStepChanged(
            pageContainer: SwipeablePageContainer,
            @IntRange(from = -1) lastIndex: Int,
            @IntRange(from = 0) stepIndex: Int,
        )

        fun onStepShown(@IntRange(from = 0) stepIndex: Int)
        fun onStopped()
    }
}
