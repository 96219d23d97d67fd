/*
 * Callbacks for a page opening and closing, carrying the page's identifiers.
 */
package page

interface PageListener {

    fun onPageOpened(page: Page)

    fun onPageClosed(page: Page)

    data class Page(
        val pageUuid: String,
        val pageContainerUuid: String,
        val pageCapabilities: Set<String>,
    )

}
