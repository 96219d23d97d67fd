package app.pager

import pages.navigation.DynamicConfiguration.Page

/**
 * Screen operations the presenter drives: page lists, layer pages, swiping and closing.
 */
internal interface PagerCallback {
    fun setPages(pages: List<Page>)
    fun showPage(page: Page)
    fun hidePage(page: Page)
    fun setSwipeable(viewPagerUserSwipeable: Boolean)
    fun updatePages(pages: List<Page>)
    fun close(finishAffinity: Boolean)
}
