/*
 * Scroller whose scrolls always last the set duration, which is 200 ms unless changed, whatever
 * duration the caller passes.
 */
package app.pager

import android.content.Context
import android.widget.Scroller

internal class DurationScroller(private val context: Context) : Scroller(context) {
    private var durationMs = DEFAULT_DURATION

    fun setDurationMs(durationMs: Int?) {
        this.durationMs = durationMs ?: DEFAULT_DURATION
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The caller's duration is dropped; passing null to setDurationMs restores 200 ms.
        super.startScroll(startX, startY, dx, dy, durationMs)
    }

    companion object {
        private const val DEFAULT_DURATION = 200
    }
}
