/*
 * Keeps an ordered list of scroll listeners with no duplicates and passes each step event to them
 * in the order they were added.
 */
package app.pager

import androidx.annotation.IntRange
import pages.navigation.DynamicConfiguration.SwipeablePageContainer

internal class ScrollListenerRegistry : ScrollListenerHub {

    private val listeners = mutableListOf<ScrollListenerHub.ScrollListener>()

    override fun onStepChanged(
        pageContainer: SwipeablePageContainer,
        @IntRange(from = -1) lastIndex: Int,
        @IntRange(from = 0) stepIndex: Int,
    ) {
        // Listeners must not add or remove listeners from inside a callback, since the live list
        // is being iterated.
        listeners.forEach {
            it.onStepChanged(pageContainer, lastIndex, stepIndex)
        }
    }

    override fun onStepShown(@IntRange(from = 0) stepIndex: Int) {
        listeners.forEach {
            it.onStepShown(stepIndex)
        }
    }

    override fun onStopped() {
        listeners.forEach {
            it.onStopped()
        }
    }

    override fun addListener(listener: ScrollListenerHub.ScrollListener) {
        // A listener added twice is kept once, so it is called once per event and one
        // removeListener call takes it out.
        if (listener in listeners) {
            return
        }
        listeners += listener
    }

    override fun removeListener(listener: ScrollListenerHub.ScrollListener) {
        listeners.remove(listener)
    }
}
