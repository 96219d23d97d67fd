/*
 * Extends ViewPager so that swipe paging can be switched off and page-change animations run
 * through a DurationScroller, which replaces the pager's own scroller by reflection once inflation
 * finishes. Every intercepted or handled touch calls setDurationMs(null), so a duration set
 * through setAnimationDurationMs lasts only until the user next touches the pager.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.pager.DurationScroller

internal class PageContainerHorizontalMultiPagesViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private val scroller: DurationScroller = DurationScroller(context)

    private var pagingEnabled: Boolean = true

    fun setAnimationDurationMs(durationMs: Int?) {
        scroller.setDurationMs(durationMs)
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Hack to change ViewPager's scroll duration.
        try {
            // Only a missing field is caught; in that case the pager keeps its own scroller, and
            // durations set on this one have no effect on paging.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scroller.setDurationMs(null)
            scrollerField[this] = scroller
        } catch (e: NoSuchFieldException) {
            // Do nothing.
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        scroller.setDurationMs(null)
        // When paging is off, returning false lets child views receive the gesture, and the pager
        // never starts a drag.
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scroller.setDurationMs(null)
        return if (pagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }
}
