/*
 * Builds a DynamicConfiguration from a root JSON file and the files it names in the same folder.
 * parse reads the root object, then extracts extra keys, the navigation graphs, the navigation
 * pack that maps placement keys onto those graphs, and the page containers. Each page container
 * entry names its own JSON file, whose type field picks the single-page or horizontal multi-page
 * builder. Those builders in turn load every page's content through the injected FileReader.
 * Missing required keys surface as org.json exceptions and an unknown container type as
 * IllegalStateException, so one bad entry aborts the whole parse.
 */
package app.pageconfig

import layout.PageLayoutContent.PageFile
import pages.navigation.DynamicConfiguration
import pages.navigation.DynamicConfiguration.NavigationGraph
import pages.navigation.DynamicConfiguration.NavigationPack
import pages.navigation.DynamicConfiguration.Orientation
import pages.navigation.DynamicConfiguration.Page
import pages.navigation.DynamicConfiguration.PageContainer
import pages.navigation.DynamicConfiguration.SinglePageContainer
import pages.navigation.DynamicConfiguration.SwipeablePageContainer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import util.FileTextUtils

/**
 * Holds no state besides the reader, so one instance can parse any number of files, and each call
 * reads every referenced file again through addOn.
 */
class JsonConfigParser(
    private val addOn: FileReader,
) : ConfigParser {

    /**
     * Copies the required extra_keys object into a map of string values; an absent object throws,
     * and an empty one gives an empty map. Example: {"a":"1"} gives a map of a to 1.
     */
    private fun parseExtraKeys(dynamicConfigurationJson: JSONObject): Map<String, String> {
        val extraKeysJson = dynamicConfigurationJson.getJSONObject(EXTRA_KEYS_KEY)
        return extraKeysJson.keys().asSequence().associateWith { extraKeysJson.getString(it) }
    }

    /**
     * Builds a SwipeablePageContainer from an already loaded container JSON object: a foreground
     * page, a background page, paired moving and static pages, platform properties and layout
     * flags. Page file names are resolved against folder and each page's text is read immediately,
     * so a missing page file fails the parse.
     */
    private fun parseHorizontalMultiPageContainer(
        pageContainerJson: JSONObject,
        folder: File
    ): SwipeablePageContainer {
        val foregroundPageFileName =
            pageContainerJson.getString(FOREGROUND_PAGE_FILENAME_KEY)
        val foregroundPageUuid = pageContainerJson.getString(FOREGROUND_PAGE_UUID_KEY)
        // The full file text is read here and handed to PageFile before the Page is built.
        val foregroundPageFile =
            PageFile(addOn.readFile(folder, foregroundPageFileName))
        // Capabilities are optional: an absent or non-array entry gives an empty set, and toSet
        // collapses repeated names, e.g. ["a","a","b"] becomes {a, b}.
        val foregroundCapabilities = if (pageContainerJson.optJSONArray(FOREGROUND_PAGE_CAPABILITIES) != null) {
            getStringList(pageContainerJson, FOREGROUND_PAGE_CAPABILITIES).toSet()
        } else {
            emptySet()
        }
        val foregroundPage = Page(
            foregroundPageUuid,
            foregroundPageFile,
            foregroundCapabilities,
        )

        val backgroundPageFileName =
            pageContainerJson.getString(BACKGROUND_PAGE_FILENAME_KEY)
        val backgroundPageUuid = pageContainerJson.getString(BACKGROUND_PAGE_UUID_KEY)
        val backgroundPageFile =
            PageFile(addOn.readFile(folder, backgroundPageFileName))
        val backgroundCapabilities = if (pageContainerJson.optJSONArray(BACKGROUND_PAGE_CAPABILITIES) != null) {
            getStringList(pageContainerJson, BACKGROUND_PAGE_CAPABILITIES).toSet()
        } else {
            emptySet()
        }
        val backgroundPage = Page(
            backgroundPageUuid,
            backgroundPageFile,
            backgroundCapabilities,
        )

        // Each step entry contributes exactly one moving and one static page, so movingPages and
        // staticPages always end up the same length and share indices; two entries yield [m0, m1]
        // and [s0, s1]. The array itself is required but may be empty.
        val stepByStepPagesArray = pageContainerJson.getJSONArray(STEP_BY_STEP_PAGES_KEY)
        val staticPages = arrayListOf<Page>()
        val movingPages = arrayListOf<Page>()
        for (pageIndex in 0 until stepByStepPagesArray.length()) {
            val stepByStepPageJson = stepByStepPagesArray.getJSONObject(pageIndex)

            val movingPageUuid = stepByStepPageJson.getString(MOVING_PAGE_UUID_KEY)
            val movingPageFileName = stepByStepPageJson.getString(MOVING_PAGE_FILENAME_KEY)
            val movingPageFile = PageFile(addOn.readFile(folder, movingPageFileName))
            val movingCapabilities =
                if (stepByStepPageJson.optJSONArray(MOVING_PAGE_CAPABILITIES) != null) {
                    getStringList(stepByStepPageJson, MOVING_PAGE_CAPABILITIES).toSet()
                } else {
                    emptySet()
                }
            movingPages += Page(
                movingPageUuid,
                movingPageFile,
                movingCapabilities
            )

            // Both uuid and file name are required in every step entry; getString throws if either
            // is absent.
            val staticPageUuid = stepByStepPageJson.getString(STATIC_PAGE_UUID_KEY)
            val staticPageFileName = stepByStepPageJson.getString(STATIC_PAGE_FILENAME_KEY)
            val staticPageFile = PageFile(addOn.readFile(folder, staticPageFileName))
            val staticCapabilities =
                if (stepByStepPageJson.optJSONArray(STATIC_PAGE_CAPABILITIES) != null) {
                    getStringList(
                        stepByStepPageJson,
                        STATIC_PAGE_CAPABILITIES
                    ).toSet()
                } else {
                    emptySet()
                }
            staticPages += Page(
                staticPageUuid,
                staticPageFile,
                staticCapabilities
            )
        }

        // The platform_dependant_properties object and its editor version are required, while its
        // android_skus list is optional.
        val platformDependantPropertiesJson =
            pageContainerJson.getJSONObject(PLATFORM_DEPENDANT_PROPERTIES_KEY)
        // mutableSetOf keeps first-seen SKU order and drops repeats; a present but non-array
        // android_skus still leaves it empty because getStringList falls back to an empty list.
        val skus = mutableSetOf<String>()
        if (platformDependantPropertiesJson.has(ANDROID_SKUS_KEY)) {
            skus.addAll(getStringList(platformDependantPropertiesJson, ANDROID_SKUS_KEY))
        }
        val editorVersion =
            platformDependantPropertiesJson.getString(ANDROID_EDITOR_VERSION_KEY)

        val pageContainerUuid = pageContainerJson.getString(PAGE_CONTAINER_UUID_KEY)

        // swipeable is required; getBoolean throws when it is absent.
        val swipeable = pageContainerJson.getBoolean(SWIPEABLE_KEY)

        // The raw string goes to Orientation.parse unchanged; no validation happens here.
        val orientation = pageContainerJson.getString(ORIENTATION_KEY)
        val orientationObj = Orientation.parse(orientation)

        return SwipeablePageContainer(
            pageContainerUuid,
            foregroundPage,
            backgroundPage,
            staticPages,
            movingPages,
            swipeable,
            orientationObj,
            skus,
            editorVersion
        )
    }

    /**
     * Reads the required navigation_graphs array in order. Each graph needs a uuid, a root
     * container uuid and a navigation target map; requirements and capabilities fall back to empty
     * lists when absent and, unlike page capabilities, keep duplicates and order.
     */
    private fun parseNavigationGraphs(dynamicConfigurationJson: JSONObject): List<NavigationGraph> {
        val navigationGraphs = arrayListOf<NavigationGraph>()
        val navigationGraphsArray =
            dynamicConfigurationJson.getJSONArray(NAVIGATION_GRAPHS_KEY)
        for (navigationGraphIndex in 0 until navigationGraphsArray.length()) {
            val navigationGraphJson = navigationGraphsArray.getJSONObject(navigationGraphIndex)
            // Every value in the target map must be readable with getString; the map is stored as
            // read, and nothing here checks the referenced container uuids against
            // page_containers.
            val navigationPacksJson = parseStringMap(
                navigationGraphJson,
                NAVIGATION_TARGET_TO_PAGE_CONTAINER_UUID_KEY
            )
            val navigationGraphUuid = navigationGraphJson.getString(UUID_KEY)
            val rootPageContainerUuid = navigationGraphJson.getString(ROOT_PAGE_CONTAINER_UUID_KEY)
            val requirements = getStringList(navigationGraphJson, REQUIREMENTS_KEY)
            val capabilities = getStringList(navigationGraphJson, CAPABILITIES_KEY)
            val navigationGraph = NavigationGraph(
                navigationGraphUuid,
                rootPageContainerUuid,
                requirements,
                capabilities,
                navigationPacksJson
            )
            navigationGraphs += navigationGraph
        }
        return navigationGraphs
    }

    /**
     * Needs the already parsed graphs, because the pack holds graph objects rather than uuids;
     * parse must call parseNavigationGraphs first.
     */
    private fun parseNavigationPack(
        dynamicConfigurationJson: JSONObject,
        navigationGraphs: List<NavigationGraph>
    ): NavigationPack {
        val navigationPackJson = dynamicConfigurationJson.getJSONObject(NAVIGATION_PACK_KEY)
        val navigationPackId = navigationPackJson.getString(UUID_KEY)
        val placementKeyToNavigationGraph = mapPlacementKeys(navigationPackJson, navigationGraphs)
        return NavigationPack(
            navigationPackId,
            placementKeyToNavigationGraph
        )
    }

    /**
     * Each page_containers entry only names a file; that file is read relative to folder and
     * parsed as a separate JSON object whose type chooses the builder.
     */
    private fun parsePageContainers(
        dynamicConfigurationJson: JSONObject,
        folder: File
    ): Map<String, PageContainer> {
        val pageContainersArray = dynamicConfigurationJson.getJSONArray(PAGE_CONTAINERS_KEY)
        // LinkedHashMap keeps containers in array order, keyed by their own uuid. If two files
        // declare the same uuid, the later container replaces the earlier value but keeps the
        // earlier position.
        val pageContainers = LinkedHashMap<String, PageContainer>()
        for (pageContainerIndex in 0 until pageContainersArray.length()) {
            val pageContainerFileJson =
                pageContainersArray.getJSONObject(pageContainerIndex)

            val pageContainerFileName = pageContainerFileJson.getString(FILENAME_KEY)
            val pageContainerFileJsonObject = JSONObject(
                addOn.readFile(
                    folder,
                    pageContainerFileName
                )
            )
            val pageContainerType = pageContainerFileJsonObject.getString(TYPE_KEY)
            // Matching is exact and case-sensitive: "single_page_container" goes to
            // parseSinglePageContainer, while any other string, including a differently cased one,
            // throws and stops the parse.
            val pageContainer = when (pageContainerType) {
                HORIZONTAL_MULTI_PAGE_CONTAINER_TYPE ->
                    parseHorizontalMultiPageContainer(pageContainerFileJsonObject, folder)
                SINGLE_PAGE_CONTAINER_TYPE ->
                    parseSinglePageContainer(pageContainerFileJsonObject, folder)
                else -> throw IllegalStateException("This page container type is not managed: $pageContainerType")
            }
            // The key comes from inside the container file, not from the entry's filename.
            pageContainers[pageContainer.pageContainerUuid] = pageContainer
        }

        return pageContainers
    }

    /**
     * Resolves each placement key's graph uuid to the matching NavigationGraph. Example: {"home":
     * "g1"} with graphs g1 and g2 gives home mapped to the g1 graph. A uuid that names no graph
     * makes first throw NoSuchElementException; if several graphs share a uuid, the first in array
     * order wins, and several keys may point to the same graph.
     */
    private fun mapPlacementKeys(
        navigationPackJson: JSONObject,
        navigationGraphs: List<NavigationGraph>
    ): Map<String, NavigationGraph> {
        val pairs = arrayListOf<Pair<String, NavigationGraph>>()
        val placementKeyToNavigationGraphJson =
            navigationPackJson.getJSONObject(PLACEMENT_KEY_TO_NAVIGATION_GRAPH_UUID)
        for (key in placementKeyToNavigationGraphJson.keys()) {
            val navigationGraphUuidForValue = placementKeyToNavigationGraphJson.getString(key)
            val navigationGraph =
                navigationGraphs.first { it.uuid == navigationGraphUuidForValue }
            pairs += key to navigationGraph
        }
        return pairs.toMap()
    }

    /**
     * Builds a SinglePageContainer from platform properties, a container uuid, one page read from
     * folder, and an orientation. Unlike the multi-page builder, it reads no swipeable flag.
     */
    private fun parseSinglePageContainer(
        pageContainerFileJsonObject: JSONObject,
        folder: File
    ): SinglePageContainer {
        val platformDependantPropertiesJson =
            pageContainerFileJsonObject.getJSONObject(PLATFORM_DEPENDANT_PROPERTIES_KEY)
        val skus = mutableSetOf<String>()
        // The SKU rules match the multi-page builder: the key is optional, a non-array value
        // leaves the set empty, and repeats are dropped.
        if (platformDependantPropertiesJson.has(ANDROID_SKUS_KEY)) {
            skus.addAll(getStringList(platformDependantPropertiesJson, ANDROID_SKUS_KEY))
        }
        val editorVersion =
            platformDependantPropertiesJson.getString(ANDROID_EDITOR_VERSION_KEY)
        val pageContainerUuid = pageContainerFileJsonObject.getString(PAGE_CONTAINER_UUID_KEY)

        val pageUuid = pageContainerFileJsonObject.getString(PAGE_UUID_KEY)
        val pageFileName = pageContainerFileJsonObject.getString(PAGE_FILENAME_KEY)
        val pageFile = PageFile(addOn.readFile(folder, pageFileName))
        // An absent or non-array page_capabilities gives an empty set.
        val pageCapabilities = if (pageContainerFileJsonObject.optJSONArray(PAGE_CAPABILITIES) != null) {
            getStringList(pageContainerFileJsonObject, PAGE_CAPABILITIES).toSet()
        } else {
            emptySet()
        }
        val page = Page(pageUuid, pageFile, pageCapabilities)


        val orientation = pageContainerFileJsonObject.getString(ORIENTATION_KEY)
        val orientationObj = Orientation.parse(orientation)

        return SinglePageContainer(
            pageContainerUuid,
            page,
            orientationObj,
            skus,
            editorVersion
        )
    }

    /**
     * Order matters: graphs must be parsed before the pack that references them, and page
     * containers come last as the only step that reads further files through addOn.
     */
    override fun parse(dynamicConfigurationFile: File): DynamicConfiguration {
        // parentFile is null for a bare relative name such as "config.json", and the !! then
        // throws NullPointerException; every container and page file name is resolved against this
        // folder.
        val folder = dynamicConfigurationFile.parentFile!!
        // The root file is read through FileTextUtils rather than the injected FileReader, so
        // replacing addOn changes only how container and page files are loaded.
        val dynamicConfigurationJson =
            JSONObject(FileTextUtils.readText(dynamicConfigurationFile))

        val dynamicConfigurationUuid =
            dynamicConfigurationJson.getString(UUID_KEY)

        val extraKeys = parseExtraKeys(dynamicConfigurationJson)

        // Graphs reach the result only through the pack's placement map, so a graph that no
        // placement key names is not kept.
        val navigationGraphs = parseNavigationGraphs(dynamicConfigurationJson)
        val navigationPack = parseNavigationPack(dynamicConfigurationJson, navigationGraphs)

        val pageContainers = parsePageContainers(dynamicConfigurationJson, folder)

        return DynamicConfiguration(
            dynamicConfigurationUuid,
            extraKeys,
            navigationPack,
            pageContainers,
        )

    }



    /**
     * Abstracts loading a named file from the configuration folder as text. The parser passes
     * folder and a name taken verbatim from the JSON, and any exception the implementation throws
     * propagates out of parse.
     */
    interface FileReader {

        fun readFile(folder: File, fileName: String): String
    }

    companion object {

        private const val EXTRA_KEYS_KEY = "extra_keys"
        private const val FOREGROUND_PAGE_FILENAME_KEY = "foreground_page_filename"
        private const val FOREGROUND_PAGE_UUID_KEY = "foreground_page_uuid"
        private const val FOREGROUND_PAGE_CAPABILITIES = "foreground_page_capabilities"
        private const val BACKGROUND_PAGE_FILENAME_KEY = "background_page_filename"
        private const val BACKGROUND_PAGE_UUID_KEY = "background_page_uuid"
        private const val BACKGROUND_PAGE_CAPABILITIES = "background_page_capabilities"
        private const val STEP_BY_STEP_PAGES_KEY = "step_by_step_pages"
        private const val MOVING_PAGE_UUID_KEY = "moving_page_uuid"
        private const val MOVING_PAGE_FILENAME_KEY = "moving_page_filename"
        private const val MOVING_PAGE_CAPABILITIES = "moving_page_capabilities"
        private const val STATIC_PAGE_UUID_KEY = "static_page_uuid"
        private const val STATIC_PAGE_FILENAME_KEY = "static_page_filename"
        private const val STATIC_PAGE_CAPABILITIES = "static_page_capabilities"
        private const val PLATFORM_DEPENDANT_PROPERTIES_KEY = "platform_dependant_properties"
        private const val ANDROID_SKUS_KEY = "android_skus"
        private const val ANDROID_EDITOR_VERSION_KEY = "android_editor_version"
        /**
         * This is the same string as UUID_KEY, so a page container file stores its own uuid under
         * the same "uuid" key used by the root object, graphs and pack.
         */
        private const val PAGE_CONTAINER_UUID_KEY = "uuid"
        private const val SWIPEABLE_KEY = "swipeable"
        private const val ORIENTATION_KEY = "orientation"
        private const val NAVIGATION_GRAPHS_KEY = "navigation_graphs"
        private const val NAVIGATION_TARGET_TO_PAGE_CONTAINER_UUID_KEY =
            "navigation_target_to_page_container_uuid"
        private const val UUID_KEY = "uuid"
        private const val ROOT_PAGE_CONTAINER_UUID_KEY = "root_page_container_uuid"
        private const val REQUIREMENTS_KEY = "requirements"
        private const val CAPABILITIES_KEY = "capabilities"
        private const val NAVIGATION_PACK_KEY = "navigation_pack"
        private const val PAGE_CONTAINERS_KEY = "page_containers"
        private const val FILENAME_KEY = "filename"
        private const val TYPE_KEY = "type"
        private const val PLACEMENT_KEY_TO_NAVIGATION_GRAPH_UUID =
            "placement_key_to_navigation_graph_uuid"
        private const val PAGE_UUID_KEY = "page_uuid"
        private const val PAGE_FILENAME_KEY = "page_filename"
        private const val PAGE_CAPABILITIES = "page_capabilities"
        private const val HORIZONTAL_MULTI_PAGE_CONTAINER_TYPE = "horizontal_multi_page_container"
        private const val SINGLE_PAGE_CONTAINER_TYPE = "single_page_container"

        /**
         * Reads the required nested object at key into a HashMap, so the result's iteration order
         * is unspecified; every value must be readable with getString.
         */
        private fun parseStringMap(
            jsonObject: JSONObject,
            key: String
        ): Map<String, String> {
            val map = hashMapOf<String, String>()
            val nestedObject = jsonObject.getJSONObject(key)

            nestedObject.keys().forEach { currentKey ->
                val value = nestedObject.getString(currentKey)
                map[currentKey] = value
            }

            return map
        }

        /**
         * A lenient list read: an absent key, JSON null or a non-array value all yield an empty
         * list instead of throwing.
         */
        private fun getStringList(jsonObject: JSONObject, key: String): List<String> {
            return jsonObject.optJSONArray(key)?.toStringList() ?: emptyList()
        }

        /**
         * Maps indices 0 until length through getString, so an empty array gives an empty list and
         * element order is kept.
         */
        private fun JSONArray.toStringList(): List<String> {
            return (0 until this.length()).map { i -> this.getString(i) }
        }

    }

}
