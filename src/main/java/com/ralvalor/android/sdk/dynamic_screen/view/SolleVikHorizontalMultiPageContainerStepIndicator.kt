/*
 * Contract for a step indicator that follows a ViewPager: it gets page-change events, binds to a
 * pager, and refreshes when data changes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import androidx.viewpager.widget.ViewPager

internal interface SolleVikHorizontalMultiPageContainerStepIndicator : ViewPager.OnPageChangeListener {
    fun notifyDataSetChanged()

    fun setViewPager(view: ViewPager)

    fun setViewPager(view: ViewPager, initialPosition: Int)

    fun setCurrentItem(item: Int)

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)
}
