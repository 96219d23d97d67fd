/*
 * Gives each FlowEventListener callback declared here an empty body, so a subclass overrides only
 * the events it handles and every other event is dropped without effect. Each callback takes the
 * AllLayersData value first, then a page container id string or a specific layer object, then the
 * event details. Nothing here keeps state or calls anything, so an override never needs to call
 * super. The order in which events arrive also makes no difference to this base class.
 */
package app.config4

import android.app.Activity

/**
 * No-op [FlowEventListener]; subclasses override only the events they are interested in.
 */
abstract class DefaultLayerListener : FlowEventListener {
    /**
     * Unlike onSurveyStepCompleted, the payload here is a non-null String and comes right after
     * the container uuid.
     */
    override fun onEventStepCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) {}
    /**
     * The question id, answer ids and payload are all nullable, so an override has to cope with
     * null in each of them.
     */
    override fun onSurveyStepCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String?
    ) {}
    /**
     * Answer ids arrive as a list, so one call can carry several answers to a single question.
     */
    override fun onSurveyAnswered(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        questionId: String,
        answerIds: List<String>
    ) {}
    /**
     * This callback gets the whole PageContainerLayer, whereas onPageContainerRemoved gets only
     * the uuid string.
     */
    override fun onPageContainerDestroyed(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerLayer: FlowEventListener.PageContainerLayer
    ) {}
    /**
     * The four authentication callbacks share one signature, so only the method name separates
     * started, completed, failed and canceled.
     */
    override fun onAuthenticationStarted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        authenticationType: LoginMethod
    ) {}
    override fun onAuthenticationCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        authenticationType: LoginMethod
    ) {}
    override fun onAuthenticationFailed(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        authenticationType: LoginMethod
    ) {}
    override fun onAuthenticationCanceled(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        authenticationType: LoginMethod
    ) {}
    /**
     * onWebPageLoaded and onUrlOpened take identical parameters and are keyed by container uuid
     * rather than by a layer object.
     */
    override fun onWebPageLoaded(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        url: String
    ) {}
    override fun onUrlOpened(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        url: String
    ) {}
    /**
     * The action type and value are plain strings, the same shape onEmbeddedViewActionPerformed
     * uses.
     */
    override fun onWebPageAction(
        allLayersData: FlowEventListener.AllLayersData,
        webPageLayer: FlowEventListener.WebPageLayer,
        actionType: String,
        actionValue: String
    ) {}
    /**
     * The container uuid is nullable here, so a placement request may arrive with no page
     * container.
     */
    override fun onPlacementRequested(
        allLayersData: FlowEventListener.AllLayersData,
        placementKey: String,
        pageContainerUuid: String?
    ) {}
    override fun onPlacementLoaded(
        allLayersData: FlowEventListener.AllLayersData,
        placementLayer: FlowEventListener.PlacementLayer
    ) {}
    override fun onPlacementShown(
        allLayersData: FlowEventListener.AllLayersData,
        placementLayer: FlowEventListener.PlacementLayer
    ) {}
    override fun onPlacementCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        placementLayer: FlowEventListener.PlacementLayer
    ) {}
    /**
     * This is the only placement callback that adds a FailureReason beyond the PlacementLayer.
     */
    override fun onPlacementFailed(
        allLayersData: FlowEventListener.AllLayersData,
        placementLayer: FlowEventListener.PlacementLayer,
        reason: FlowEventListener.FailureReason
    ) {}
    /**
     * The payload here is a typed EventPayload, not the String that onEventStepCompleted takes.
     */
    override fun onClickActionPerformed(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: FlowEventListener.EventPayload
    ) {}
    override fun onEmbeddedViewActionPerformed(
        allLayersData: FlowEventListener.AllLayersData,
        embeddedViewLayer: FlowEventListener.EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    ) {}
    /**
     * The three permission callbacks take the same id list. An override that compares requested
     * ids with granted or denied ones has to record them itself, since nothing here stores them.
     */
    override fun onPermissionsRequested(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        permissionIds: List<String>
    ) {}
    override fun onPermissionsGranted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        permissionIds: List<String>
    ) {}
    override fun onPermissionsDenied(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        permissionIds: List<String>
    ) {}
    /**
     * The container uuid may be null for both activity callbacks, so an activity can be reported
     * with no container attached.
     */
    override fun onActivityOpened(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {}
    override fun onActivityClosed(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {}
    /**
     * Transitioned and navigated carry the same pair of source and destination uuids.
     */
    override fun onPageContainerTransitioned(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {}
    override fun onPageContainerNavigated(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {}
    /**
     * The ReturnToAppReason is the only detail passed beyond the container uuid.
     */
    override fun onReturnToApp(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: FlowEventListener.ReturnToAppReason
    ) {}
    override fun onPageContainerCreated(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerLayer: FlowEventListener.PageContainerLayer
    ) {}
    override fun onPageContainerRemoved(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String
    ) {}
    /**
     * The three product callbacks pass only the product id string alongside the OperationLayer.
     */
    override fun onProductSelected(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        productId: String
    ) {}
    override fun onProductPurchaseCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        productId: String
    ) {}
    override fun onProductPurchased(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer,
        productId: String
    ) {}
    override fun onNavigationFlowStarted(
        allLayersData: FlowEventListener.AllLayersData,
        navigationFlowLayer: FlowEventListener.NavigationFlowLayer
    ) {}
    override fun onNavigationFlowEnded(
        allLayersData: FlowEventListener.AllLayersData,
        navigationFlowLayer: FlowEventListener.NavigationFlowLayer
    ) {}
    /**
     * These ids are named ...Id while other callbacks use ...Uuid, but all of them are plain
     * strings.
     */
    override fun onNavigationFlowTransitioned(
        allLayersData: FlowEventListener.AllLayersData,
        navigationFlowLayer: FlowEventListener.NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    ) {}
    /**
     * Takes the same step flags as onEventStepCompleted, but without the payload.
     */
    override fun onStepCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) {}
    /**
     * Operation start and completion receive only the OperationLayer and no result value.
     */
    override fun onOperationStarted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer
    ) {}
    override fun onOperationCompleted(
        allLayersData: FlowEventListener.AllLayersData,
        operationLayer: FlowEventListener.OperationLayer
    ) {}
    override fun onPageContainerShown(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String
    ) {}
    override fun onPageContainerHidden(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String
    ) {}
    override fun onPageCreated(
        allLayersData: FlowEventListener.AllLayersData,
        pageLayer: FlowEventListener.PageLayer
    ) {}
    override fun onPageDestroyed(
        allLayersData: FlowEventListener.AllLayersData,
        pageLayer: FlowEventListener.PageLayer
    ) {}
    /**
     * The sku is nullable, so an override must allow a close that comes without one.
     */
    override fun onPageContainerClosed(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerUuid: String,
        closeReason: FlowEventListener.CompletionType,
        sku: String?
    ) {}
    /**
     * pageIndex and pagesNumber arrive as separate Ints, and nothing here checks that the index is
     * below the count.
     */
    override fun onPageChanged(
        allLayersData: FlowEventListener.AllLayersData,
        pageContainerLayer: FlowEventListener.PageContainerLayer,
        pageIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: FlowEventListener.LayerMotion
    ) {}
}
