/*
 * Draws one round dot for each adapter item of the attached ViewPager and marks the dot at the
 * current position as selected. setViewPager registers this view as the pager's page-change
 * listener, rebuilds the dots and selects the initial position. After that, page changes select
 * the matching dot and are passed on to an optional outer listener. The dots are rebuilt whenever
 * the adapter count no longer matches the child count.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * The step indicator of a horizontal multi-page container: one dot a step of the pager it is tied
 * to, the current step's dot selected.
 */
internal class SolleVikHorizontalMultiPageContainerStepIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), SolleVikHorizontalMultiPageContainerStepIndicator {

    private var viewPager: ViewPager? = null
    private var currentItem = 0
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * With no pager or adapter the count is zero and no dots remain. The size is 8 dp: at density
     * 2.0 each dot is 16 px, with 8 px margins on each side, so 16 px lie between dots.
     */
    override fun notifyDataSetChanged() {
        removeAllViews()
        val count = viewPager?.adapter?.count ?: 0
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            addView(View(context).apply {
                background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), dot(Color.WHITE))
                    // The empty state set matches every state, so it must come after the selected
                    // state, or a selected dot would never turn white.
                    addState(intArrayOf(), dot(Color.GRAY))
                }
                layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
        // Reapplies the remembered selection to the newly built dots.
        setCurrentItem(currentItem)
    }

    private fun dot(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    override fun setViewPager(view: ViewPager) {
        setViewPager(view, view.currentItem)
    }

    override fun setViewPager(view: ViewPager, initialPosition: Int) {
        // Unregisters from the previous pager so it no longer moves these dots.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = view
        view.addOnPageChangeListener(this)
        currentItem = initialPosition
        notifyDataSetChanged()
    }

    override fun setCurrentItem(item: Int) {
        currentItem = item
        // A position outside the dots selects none of them.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == item
    }

    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // Rebuilds first when items were added or removed since the last build, so the selected
        // index points at an existing dot.
        if (childCount != (viewPager?.adapter?.count ?: 0)) notifyDataSetChanged()
        setCurrentItem(position)
        pageChangeListener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        pageChangeListener?.onPageScrollStateChanged(state)
    }
}
