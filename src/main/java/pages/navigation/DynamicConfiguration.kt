/*
 * Models a navigation configuration and resolves which page container to show for a placement key.
 * A lookup goes from the placement key through the NavigationPack to a NavigationGraph. That
 * graph's rootPageContainerUuid is then looked up in the configuration's own container map, so
 * both maps must agree on uuids for resolution to succeed. Containers hold either one page or a
 * swipeable set of pages, and each page carries layout content and capability names. Equality,
 * hashing and toString are written out by hand over every constructor field for most types.
 */
package pages.navigation

import layout.PageLayoutContent

class DynamicConfiguration(
        val id: String,
        private val extraKeys: Map<String, String>,
        val navigationPack: NavigationPack,
        val pageContainerUuidsToPageContainer: Map<String, PageContainer>
) {
    /**
     * Fails fast with an IllegalStateException naming the missing uuid. The check runs before
     * getValue, so callers see this message rather than getValue's NoSuchElementException.
     */
    fun getPageContainer(pageContainerUuid: String): PageContainer {
        check(pageContainerUuidsToPageContainer.containsKey(pageContainerUuid)) { "Must contains pageContainerUuid: $pageContainerUuid" }
        return pageContainerUuidsToPageContainer.getValue(pageContainerUuid)
    }

    /**
     * Resolves in two steps, and either step throws IllegalStateException. For example, placement
     * "home" maps to a graph whose rootPageContainerUuid is "c1", and "c1" must then also be a key
     * in pageContainerUuidsToPageContainer.
     */
    fun getPageContainerByPlacement(placementKey: String): PageContainer {
        val placementsMap = navigationPack.placementKeyToNavigationGraph
        check(placementsMap.containsKey(placementKey)) { "Must contains placementKey: $placementKey" }
        val navigationGraph = placementsMap.getValue(placementKey)
        return getPageContainer(navigationGraph.rootPageContainerUuid)
    }

    /**
     * Equality and hashing cover both fields, so two packs with the same navigationPackId but
     * different graph maps are unequal.
     */
    class NavigationPack(
            val navigationPackId: String,
            val placementKeyToNavigationGraph: Map<String, NavigationGraph>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NavigationPack) return false

            if (navigationPackId != other.navigationPackId) return false
            if (placementKeyToNavigationGraph != other.placementKeyToNavigationGraph) return false

            return true
        }

        override fun hashCode(): Int {
            var result = navigationPackId.hashCode()
            result = 31 * result + placementKeyToNavigationGraph.hashCode()
            return result
        }

        override fun toString(): String = "NavigationPack(navigationPackId=$navigationPackId, placementKeyToNavigationGraph=$placementKeyToNavigationGraph)"
    }

    /**
     * requirements and capabilities are Lists, so equality depends on element order and
     * duplicates: ["a","b"] and ["b","a"] make otherwise identical graphs unequal.
     * navigationTargetToPageContainerUuid maps targets to uuids, not to container objects.
     */
    class NavigationGraph(
            val uuid: String,
            val rootPageContainerUuid: String,
            val requirements: List<String>,
            val capabilities: List<String>,
            val navigationTargetToPageContainerUuid: Map<String, String>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NavigationGraph) return false

            if (uuid != other.uuid) return false
            if (rootPageContainerUuid != other.rootPageContainerUuid) return false
            if (requirements != other.requirements) return false
            if (capabilities != other.capabilities) return false
            if (navigationTargetToPageContainerUuid != other.navigationTargetToPageContainerUuid) return false

            return true
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            result = 31 * result + rootPageContainerUuid.hashCode()
            result = 31 * result + requirements.hashCode()
            result = 31 * result + capabilities.hashCode()
            result = 31 * result + navigationTargetToPageContainerUuid.hashCode()
            return result
        }

        override fun toString(): String = "NavigationGraph(uuid=$uuid, rootPageContainerUuid=$rootPageContainerUuid, requirements=$requirements, capabilities=$capabilities, navigationTargetToPageContainerUuid=$navigationTargetToPageContainerUuid)"
    }

    /**
     * Being sealed lets a when over a PageContainer be exhaustive. Neither this class nor its
     * subclasses override equals, so DynamicConfiguration.equals compares containers inside its
     * map by reference identity. editorVersion is private and is read by no code here.
     */
    sealed class PageContainer(
            val pageContainerUuid: String,
            val orientation: Orientation,
            val availableSkus: Set<String>,
            private val editorVersion: String
    )

    class SinglePageContainer(
            pageContainerUuid: String,
            val page: Page,
            orientation: Orientation,
            availableSkus: Set<String>,
            editorVersion: String
    ) : PageContainer(
            pageContainerUuid = pageContainerUuid,
            orientation = orientation,
            availableSkus = availableSkus,
            editorVersion = editorVersion
    )

    /**
     * foregroundPage and backgroundPage may be null. staticPages and movingPages are kept as
     * separate ordered lists, and swipeable is stored as a plain flag beside them.
     */
    class SwipeablePageContainer(
            pageContainerUuid: String,
            val foregroundPage: Page?,
            val backgroundPage: Page?,
            val staticPages: List<Page>,
            val movingPages: List<Page>,
            val swipeable: Boolean,
            orientation: Orientation,
            availableSkus: Set<String>,
            editorVersion: String
    ) : PageContainer(
            pageContainerUuid = pageContainerUuid,
            orientation = orientation,
            availableSkus = availableSkus,
            editorVersion = editorVersion
    )

    /**
     * capabilities is a Set here, so unlike NavigationGraph its order does not affect equality.
     * Page equality also relies on PageLayoutContent's own equals.
     */
    class Page(
            val pageUuid: String,
            val pageLayoutContent: PageLayoutContent,
            val capabilities: Set<String>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Page) return false

            if (pageUuid != other.pageUuid) return false
            if (pageLayoutContent != other.pageLayoutContent) return false
            if (capabilities != other.capabilities) return false

            return true
        }

        override fun hashCode(): Int {
            var result = pageUuid.hashCode()
            result = 31 * result + pageLayoutContent.hashCode()
            result = 31 * result + capabilities.hashCode()
            return result
        }

        override fun toString(): String = "Page(pageUuid=$pageUuid, pageLayoutContent=$pageLayoutContent, capabilities=$capabilities)"
    }

    enum class Orientation {
        LANDSCAPE, PORTRAIT, BOTH;

        companion object {
            /**
             * Matches only the exact lowercase strings, so "Portrait" or "" throws
             * IllegalStateException through error().
             */
            fun parse(value: String): Orientation = when (value) {
                "both" -> BOTH
                "portrait" -> PORTRAIT
                "landscape" -> LANDSCAPE
                else -> error("Unknown orientation value: $value")
            }
        }
    }

    /**
     * extraKeys is private and returned by no method here, yet it still takes part in equality,
     * hashing and toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicConfiguration) return false

        if (id != other.id) return false
        if (extraKeys != other.extraKeys) return false
        if (navigationPack != other.navigationPack) return false
        if (pageContainerUuidsToPageContainer != other.pageContainerUuidsToPageContainer) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier fold, and Int overflow wraps silently. For example, after the
     * first step result is 31 * id.hashCode() + extraKeys.hashCode(), and each later field is
     * folded in the same way.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + extraKeys.hashCode()
        result = 31 * result + navigationPack.hashCode()
        result = 31 * result + pageContainerUuidsToPageContainer.hashCode()
        return result
    }

    override fun toString(): String = "DynamicConfiguration(id=$id, extraKeys=$extraKeys, navigationPack=$navigationPack, pageContainerUuidsToPageContainer=$pageContainerUuidsToPageContainer)"
}
