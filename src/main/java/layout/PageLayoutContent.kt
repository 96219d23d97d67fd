package layout

/**
 * What a page is built from: the page file's text as read from the synchronized configuration.
 */
sealed class PageLayoutContent {
    data class PageFile(val text: String) : PageLayoutContent()
    data class ResourceLayout(val layoutId: Int) : PageLayoutContent()
}
