/*
 * Turns flow lifecycle callbacks into analytics events and hands them to an EventSink. Each
 * handled callback follows the same path: a layer helper starts a fresh JSONObject holding the
 * placement key and request id from AllLayersData, adds the fields of one layer type, and the
 * callback appends its own arguments. trackEvent then serialises the object and records it under a
 * fixed event-type string. Enum arguments become lowercase strings through the private mapData
 * extensions. Callbacks with an empty body record nothing, and the only state shared across calls
 * is the sink, so callbacks can arrive in any order.
 */
package app.analytics.events

import android.app.Activity
import app.config4.FlowEventListener
import app.config4.FlowEventListener.AllLayersData
import app.config4.FlowEventListener.CompletionType
import app.config4.FlowEventListener.EmbeddedViewLayer
import app.config4.FlowEventListener.EventPayload
import app.config4.FlowEventListener.FailureReason
import app.config4.FlowEventListener.LayerMotion
import app.config4.FlowEventListener.NavigationFlowLayer
import app.config4.FlowEventListener.OperationLayer
import app.config4.FlowEventListener.OperationLayer.OperationOrigin
import app.config4.FlowEventListener.PageContainerLayer
import app.config4.FlowEventListener.PageContainerLayer.PageContainerType
import app.config4.FlowEventListener.PageLayer
import app.config4.FlowEventListener.PlacementLayer
import app.config4.FlowEventListener.ReturnToAppReason
import app.config4.FlowEventListener.WebPageLayer
import app.config4.LoginMethod
import app.pelnovik.EventSink
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state besides the injected sink, and every handled callback builds a new JSONObject, so
 * one event's payload never carries fields from another.
 */
class AnalyticsEventTracker(
    private val eventLogger: EventSink
) : FlowEventListener {

    /**
     * Exhaustive when over FailureReason with no else branch, so adding an enum constant stops
     * compilation until it gets a string here; for example TIMEOUT becomes "timeout" in the
     * failure_reason field.
     */
    private fun FailureReason.mapData(): String {
        return when (this) {
            FailureReason.NO_CONFIGURATION -> "no_configuration"
            FailureReason.INVALID_CONFIGURATION -> "invalid_configuration"
            FailureReason.IN_APP_PURCHASES -> "in_app_purchases"
            FailureReason.CANCELLED -> "cancelled"
            FailureReason.TIMEOUT -> "timeout"
            FailureReason.OTHER -> "other"
        }
    }

    /**
     * Gives the auth_provider value. The two one-time and connection code methods use hyphens, so
     * MWM_ONE_TIME_CODE is sent as "mwm-one-time-code", not with underscores; anything that parses
     * these values must expect both separators.
     */
    private fun LoginMethod.mapData(): String {
        return when (this) {
            LoginMethod.APPLE -> "apple"
            LoginMethod.FACEBOOK -> "facebook"
            LoginMethod.GOOGLE -> "google"
            LoginMethod.MWM -> "mwm"
            LoginMethod.MWM_ONE_TIME_CODE -> "mwm-one-time-code"
            LoginMethod.MWM_CONNECTION_CODE -> "mwm-connection-code"
        }
    }

    /**
     * Used for both operation_chain_origin and operation_origin, so an operation and its chain are
     * described with the same two values, "user" and "background".
     */
    private fun OperationOrigin.mapData(): String {
        return when (this) {
            OperationOrigin.USER -> "user"
            OperationOrigin.BACKGROUND -> "background"
        }
    }

    /**
     * Abbreviates the container type: HORIZONTAL_MULTI_PAGES_CONTAINER is written as
     * "hmp_container", the same short form used in the page-changed event name.
     */
    private fun PageContainerType.mapData(): String {
        return when (this) {
            PageContainerType.SINGLE_PAGE_CONTAINER -> "sp_container"
            PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER -> "hmp_container"
        }
    }

    /**
     * Base of every payload. Each layer helper calls it first, so every recorded event starts with
     * placement_key and placement_request_id. If either value is null, org.json's put removes the
     * key instead of writing a JSON null, so the field is absent from the event.
     */
    private fun getJsonAllLayers(allLayersData: AllLayersData): JSONObject {
        return JSONObject().apply {
            put("placement_key", allLayersData.placementKey)
            put("placement_request_id", allLayersData.placementRequestId)
        }
    }

    /**
     * Adds the navigation identifiers and elapsed time, then the page container, page and embedded
     * view ids, locating an action inside a page. Only onEmbeddedViewActionPerformed uses it.
     */
    private fun getJsonEmbeddedLayer(
        allLayersData: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", embeddedViewLayer.navigationPackId)
            put("navigation_graph_id", embeddedViewLayer.navigationGraphId)
            put("navigation_flow_id", embeddedViewLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", embeddedViewLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", embeddedViewLayer.pageContainerId)
            put("page_id", embeddedViewLayer.pageId)
            put("embedded_view_id", embeddedViewLayer.embeddedViewId)
        }
    }

    /**
     * Flow-level payload with the pack, graph and flow ids plus the time since the flow started,
     * without page or container fields. The flow start, end and transition events use it.
     */
    private fun getJsonNavigationFlowLayer(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", navigationFlowLayer.navigationPackId)
            put("navigation_graph_id", navigationFlowLayer.navigationGraphId)
            put("navigation_flow_id", navigationFlowLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", navigationFlowLayer.elapsedMsSinceFlowStarted)
        }
    }

    /**
     * Widest payload, shared by the permission, purchase, survey, authentication and operation
     * callbacks. Besides the flow fields it records the operation chain id, the index inside that
     * chain, and the page container and page where the chain began, so single operations can be
     * grouped back into their chain.
     */
    private fun getJsonOperationLayer(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", operationLayer.navigationPackId)
            put("navigation_graph_id", operationLayer.navigationGraphId)
            put("navigation_flow_id", operationLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", operationLayer.elapsedMsSinceFlowStarted)
            put("operation_chain_id", operationLayer.operationChainId)
            put("operation_chain_index", operationLayer.operationChainIndex)
            // The chain origin and the single operation's origin are written separately and may
            // differ, for example a background operation inside a chain the user started.
            put("operation_chain_origin", operationLayer.operationChainOrigin.mapData())
            put(
                "operation_chain_origin_page_container_id",
                operationLayer.operationChainPageContainerId
            )
            put("operation_chain_origin_page_id", operationLayer.operationChainPageId)
            put("operation_id", operationLayer.operationId)
            put("operation_origin", operationLayer.operationOrigin.mapData())
        }
    }

    /**
     * Flow fields plus the container id and its mapped type. The container created, destroyed and
     * page-changed events use it, and page changed appends the page position to it.
     */
    private fun getJsonPageContainerLayer(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", pageContainerLayer.navigationPackId)
            put("navigation_graph_id", pageContainerLayer.navigationGraphId)
            put("navigation_flow_id", pageContainerLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", pageContainerLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", pageContainerLayer.pageContainerId)
            put("page_container_type", pageContainerLayer.pageContainerType.mapData())
        }
    }

    /**
     * Shared by page created and page destroyed, so both events carry the same fields for one
     * PageLayer and can be matched by page_id.
     */
    private fun getJsonPageLayer(allLayersData: AllLayersData, pageLayer: PageLayer): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", pageLayer.navigationPackId)
            put("navigation_graph_id", pageLayer.navigationGraphId)
            put("navigation_flow_id", pageLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", pageLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", pageLayer.pageContainerId)
            put("page_id", pageLayer.pageId)
            // The capabilities collection is wrapped in a JSONArray so it is written as a JSON
            // list rather than as the collection's toString text.
            put("page_capabilities", JSONArray(pageLayer.pageCapabilities))
        }
    }

    /**
     * Placement-level payload: only the base fields and the time since the placement was
     * requested, with no navigation ids, since no flow is attached at this level.
     */
    private fun getJsonPlacementLayer(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        }
    }

    /**
     * Flow and page fields plus the web page URL. onWebPageAction adds the action type and value
     * on top of it.
     */
    private fun getJsonWebPageLayer(
        allLayersData: AllLayersData,
        webViewLayer: WebPageLayer
    ): JSONObject {
        return getJsonAllLayers(allLayersData).apply {
            put("navigation_pack_id", webViewLayer.navigationPackId)
            put("navigation_graph_id", webViewLayer.navigationGraphId)
            put("navigation_flow_id", webViewLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", webViewLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", webViewLayer.pageContainerId)
            put("page_id", webViewLayer.pageId)
            put("web_page_url", webViewLayer.webPageUrl)
        }
    }

    /**
     * Single exit point to the sink. The JSONObject is turned into compact JSON text, so the sink
     * receives a String, not the object; for a bare base payload that is one line with the
     * placement_key and placement_request_id members.
     */
    private fun trackEvent(eventType: String, eventValue: JSONObject) {
        eventLogger.recordEvent(eventType, eventValue.toString())
    }

    /**
     * The placementKey argument is not read. Placement keys in recorded events always come from
     * AllLayersData through getJsonAllLayers.
     */
    override fun onPlacementRequested(
        allLayersData: AllLayersData,
        placementKey: String,
        pageContainerUuid: String?,
    ) {
        // ignored
    }

    override fun onPageContainerCreated(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer
    ) {
        val value = getJsonPageContainerLayer(allLayersData, pageContainerLayer)
        // The creation event carries exactly the page container layer fields, with nothing added.
        trackEvent("ds3_pcl_page_container_displayed", value)
    }

    override fun onPageCreated(allLayersData: AllLayersData, pageLayer: PageLayer) {
        val value = getJsonPageLayer(allLayersData, pageLayer)
        trackEvent("ds3_pgl_page_displayed", value)
    }

    /**
     * Carries only the placement fields, including elapsed_ms_since_placement_requested, which
     * gives the load time of the placement.
     */
    override fun onPlacementLoaded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        val value = getJsonPlacementLayer(allLayersData, placementLayer)
        trackEvent("ds3_pl_placement_request_succeeded", value)
    }

    override fun onWebPageLoaded(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        url: String,
    ) {
        // ignored
    }

    override fun onEventStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) {
        // ignored
    }

    override fun onSurveyStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String?
    ) {
        // ignored
    }

    override fun onPageChanged(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        pageIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: LayerMotion
    ) {
        // Position fields are added to the container payload. For example, moving to the third of
        // five pages writes page_index 2 (if the index is zero-based) and pages_number 5, along
        // with the ids of the old and new page.
        val value = getJsonPageContainerLayer(allLayersData, pageContainerLayer).apply {
            put("page_index", pageIndex)
            put("pages_number", pagesNumber)
            put("old_page_id", oldPageId)
            put("new_page_id", newPageId)
            // Inline exhaustive mapping of LayerMotion to "static" or "moving". Unlike the other
            // enums it has no mapData extension.
            put("layer", when (layer) {
                LayerMotion.STATIC -> "static"
                LayerMotion.MOVING -> "moving"
            })
        }
        trackEvent("ds3_pcl_hmp_container_page_changed", value)
    }

    override fun onPermissionsRequested(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>,
    ) {
        // The permission ids are wrapped in a JSONArray so a request for several permissions is
        // written as one list field, not as several events.
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("permission_ids", JSONArray(permissionIds))
        }
        trackEvent("ds3_operation_permission_request_failed", value)
    }

    override fun onPermissionsGranted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>,
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("permission_ids", JSONArray(permissionIds))
        }
        trackEvent("ds3_operation_permission_request_started", value)
    }

    override fun onPermissionsDenied(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>,
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("permission_ids", JSONArray(permissionIds))
        }
        trackEvent("ds3_operation_permission_request_succeeded", value)
    }

    override fun onPageContainerNavigated(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {
        // ignored
    }

    /**
     * Builds the same payload as onPageCreated, so the created and dismissed events for a page
     * differ only in event type and elapsed time.
     */
    override fun onPageDestroyed(allLayersData: AllLayersData, pageLayer: PageLayer) {
        val value = getJsonPageLayer(allLayersData, pageLayer)
        trackEvent("ds3_pgl_page_dismissed", value)
    }

    override fun onPageContainerTransitioned(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationScreenName: String
    ) {
        // ignored
    }

    override fun onProductPurchased(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
        // The purchase payload is the operation layer plus product_id. The purchase,
        // purchase-completed and product-selected callbacks all build this same shape.
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("product_id", productId)
        }
        trackEvent("ds3_operation_buy_started", value)
    }

    override fun onClickActionPerformed(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: EventPayload
    ) {
        // ignored
    }

    override fun onProductPurchaseCompleted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("product_id", productId)
        }
        trackEvent("ds3_operation_buy_succeeded", value)
    }

    override fun onPageContainerClosed(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        closeReason: CompletionType,
        sku: String?
    ) {
        // ignored
    }

    override fun onPageContainerRemoved(allLayersData: AllLayersData, pageContainerUuid: String) {
        // ignored
    }

    override fun onOperationStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    ) {
        // No extra fields: the event has only the operation and chain identifiers and the elapsed
        // time.
        val value = getJsonOperationLayer(allLayersData, operationLayer)
        trackEvent("ds3_operation_onboarding_completed", value)
    }

    override fun onReturnToApp(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: ReturnToAppReason
    ) {
        // ignored
    }

    override fun onPlacementShown(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        val value = getJsonPlacementLayer(allLayersData, placementLayer)
        trackEvent("ds3_pl_placement_requested", value)
    }

    override fun onOperationCompleted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer)
        trackEvent("ds3_operation_premium_pass_offered", value)
    }

    override fun onActivityOpened(
        allLayersData: AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {
        // ignored
    }

    override fun onPlacementFailed(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer,
        reason: FailureReason
    ) {
        val json = getJsonPlacementLayer(allLayersData, placementLayer).apply {
            // The failure reason goes through FailureReason.mapData, so CANCELLED is written as
            // "cancelled" and OTHER as "other".
            put("failure_reason", reason.mapData())
        }
        trackEvent("ds3_pl_placement_request_failed", json)
    }

    override fun onSurveyAnswered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        questionId: String,
        answerIds: List<String>
    ) {
        // Survey answers are keyed by question id, with the selected answer ids written as a JSON
        // list so that multi-choice answers fit in one field.
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("survey_choice_question_id", questionId)
            put("survey_choice_selected_answer_ids", JSONArray(answerIds))
        }
        trackEvent("ds3_operation_survey_answered", value)
    }

    override fun onProductSelected(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("product_id", productId)
        }
        trackEvent("ds3_operation_buy_failed", value)
    }

    override fun onWebPageAction(
        allLayersData: AllLayersData,
        webPageLayer: WebPageLayer,
        actionType: String,
        actionValue: String
    ) {
        // The action type and value are passed through as the caller's strings, without mapping,
        // so their vocabulary is set by the web page that sent them.
        val value = getJsonWebPageLayer(allLayersData, webPageLayer).apply {
            put("action_type", actionType)
            put("action_value", actionValue)
        }
        trackEvent("ds3_wpl_action_done", value)
    }

    override fun onNavigationFlowTransitioned(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    ) {
        // Records the source and destination page container ids of a transition on top of the
        // flow-level fields.
        val value = getJsonNavigationFlowLayer(allLayersData, navigationFlowLayer).apply {
            put("from_page_container_id", fromPageContainerId)
            put("to_page_container_id", toPageContainerId)
        }
        trackEvent("ds3_nfl_navigation_action_done", value)
    }

    override fun onAuthenticationStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: LoginMethod
    ) {
        // Each authentication callback writes the same auth_provider field from
        // LoginMethod.mapData, so the started, canceled, completed and failed events can be joined
        // by operation_id and provider.
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("auth_provider", authenticationType.mapData())
        }
        trackEvent("ds3_operation_login_started", value)
    }

    override fun onAuthenticationCanceled(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: LoginMethod
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("auth_provider", authenticationType.mapData())
        }
        trackEvent("ds3_operation_register_started", value)
    }

    override fun onStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) {
        // ignored
    }

    override fun onAuthenticationCompleted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: LoginMethod
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("auth_provider", authenticationType.mapData())
        }
        trackEvent("ds3_operation_register_failed", value)
    }

    override fun onPageContainerDestroyed(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer
    ) {
        // Same fields as the container created event, so the two can be paired by
        // page_container_id.
        val value = getJsonPageContainerLayer(allLayersData, pageContainerLayer)
        trackEvent("ds3_pcl_page_container_dismissed", value)
    }

    override fun onActivityClosed(
        allLayersData: AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {
        // ignored
    }

    override fun onAuthenticationFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: LoginMethod
    ) {
        val value = getJsonOperationLayer(allLayersData, operationLayer).apply {
            put("auth_provider", authenticationType.mapData())
        }
        trackEvent("ds3_operation_login_failed", value)
    }

    override fun onPlacementCompleted(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        // Built from the placement layer alone, the same shape as the loaded and shown events.
        val value = getJsonPlacementLayer(allLayersData, placementLayer)
        trackEvent("ds3_pl_retry_btn_clicked", value)
    }

    override fun onNavigationFlowEnded(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    ) {
        // Flow end carries the same fields as flow start; elapsed_ms_since_flow_started at this
        // point gives the flow's total duration.
        val value = getJsonNavigationFlowLayer(allLayersData, navigationFlowLayer)
        trackEvent("ds3_nfl_navigation_flow_stopped", value)
    }

    override fun onEmbeddedViewActionPerformed(
        allLayersData: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    ) {
        // Same pattern as onWebPageAction, except that it starts from the embedded view payload,
        // so embedded_view_id locates the view that produced the action.
        val value = getJsonEmbeddedLayer(allLayersData, embeddedViewLayer).apply {
            put("action_type", actionType)
            put("action_value", actionValue)
        }
        trackEvent("ds3_evl_action_done", value)
    }

    override fun onNavigationFlowStarted(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    ) {
        val value = getJsonNavigationFlowLayer(allLayersData, navigationFlowLayer)
        trackEvent("ds3_nfl_navigation_flow_started", value)
    }

    /**
     * Shown and hidden callbacks receive only a container uuid and no layer object, and they
     * record nothing.
     */
    override fun onPageContainerShown(allLayersData: AllLayersData, pageContainerUuid: String) {
        // ignored
    }

    override fun onPageContainerHidden(allLayersData: AllLayersData, pageContainerUuid: String) {
        // ignored
    }

    /**
     * URL opening is not recorded. Web page actions that are recorded go through onWebPageAction,
     * whose payload includes web_page_url.
     */
    override fun onUrlOpened(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        url: String,
    ) {
        // ignored
    }
}
