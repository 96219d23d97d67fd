/*
 * Screen side driven by the presenter: receives pages for each layer, swipe permission and close
 * requests.
 */
package app.pager

import pages.navigation.DynamicConfiguration.Page

internal interface PagerCallback {
    fun setMovingPages(pages: List<Page>)
    fun showForegroundPage(page: Page)
    fun showBackgroundPage(page: Page)
    fun setSwipeable(viewPagerUserSwipeable: Boolean)
    fun setStaticPages(pages: List<Page>)
    fun close(finishAffinity: Boolean)
}
