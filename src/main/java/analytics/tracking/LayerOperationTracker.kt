/*
 * Turns operations from a single navigation flow into listener events. Each track method calls
 * buildEvent once, which joins the flow's ids and elapsed time with the operation's chain and
 * origin fields. It then hands that event, the flow's current allLayersData and any extra argument
 * to one listener callback. createEvent returns the same event without calling the listener. The
 * flow, listener and clock are fixed at construction, so a tracker serves only its own flow. Calls
 * need no order, and each one reads the clock afresh.
 */
package analytics.tracking

import analytics.tracking.OperationTracker.OperationContext
import app.config4.FlowEventListener
import app.config4.LoginMethod
import app.time.TimeManager
import navigation.layer.LayerNavigationFlow

/**
 * Reports operations in one navigation flow to the listener. Every event gets the flow's pack,
 * graph and flow ids and the time elapsed since the flow started.
 */
internal class LayerOperationTracker(
    private val navigationFlow: LayerNavigationFlow,
    private val listener: FlowEventListener,
    private val timeManager: TimeManager
) : OperationTracker {

    /**
     * The clock is read when the event is built. For example, a flow started at 1000 ms and built
     * at 4500 ms gives timeMsFromFlowStart 3500.
     */
    private fun buildEvent(navigationFlow: LayerNavigationFlow, operation: OperationContext): FlowEventListener.OperationLayer {
        // The elapsed value is plain subtraction with no clamping, so a clock reading earlier than
        // flowStartedTimestampMs gives a negative number. For example, 900 minus 1000 gives -100.
        // The page container and page ids are copied from the operation's chain-origin fields, not
        // from the current page.
        return FlowEventListener.OperationLayer(
            navigationPackId = navigationFlow.navigationPackId,
            navigationGraphId = navigationFlow.navigationGraphId,
            elapsedMsSinceFlowStarted = timeManager.currentTimeMillis() - navigationFlow.flowStartedTimestampMs,
            navigationFlowId = navigationFlow.navigationFlowId,
            operationChainId = operation.operationChainId,
            operationChainIndex = operation.operationChainIndex,
            operationChainOrigin = operation.operationChainOrigin,
            operationChainPageContainerId = operation.operationChainOriginPageContainerId,
            operationChainPageId = operation.operationChainOriginPageId,
            operationId = operation.operationId,
            operationOrigin = operation.operationOrigin
        )
    }

    /**
     * The LoginMethod value is passed on unchanged as the last callback argument. The same holds
     * for the other methods that take authenticationType.
     */
    override fun trackAuthenticationRequested(
        operation: OperationContext,
        authenticationType: LoginMethod
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onAuthenticationStarted(navigationFlow.allLayersData, event, authenticationType)
    }

    /**
     * Sends an event with no extra payload beyond the layer data. trackOnboardingCompleted below
     * does the same.
     */
    override fun trackPremiumPassOffered(operation: OperationContext) {
        val event = buildEvent(navigationFlow, operation)
        listener.onOperationCompleted(navigationFlow.allLayersData, event)
    }

    override fun trackRegisterFailed(
        operation: OperationContext,
        authenticationType: LoginMethod
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onAuthenticationCompleted(navigationFlow.allLayersData, event, authenticationType)
    }

    override fun trackPurchaseStarted(operation: OperationContext, productId: String) {
        val event = buildEvent(navigationFlow, operation)
        // allLayersData is read at call time, so every event carries the layer data current when
        // it is sent.
        listener.onProductPurchased(navigationFlow.allLayersData, event, productId)
    }

    override fun trackLoginFailed(
        operation: OperationContext,
        authenticationType: LoginMethod
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onAuthenticationFailed(navigationFlow.allLayersData, event, authenticationType)
    }

    override fun trackRegisterStarted(
        operation: OperationContext,
        authenticationType: LoginMethod
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onAuthenticationCanceled(navigationFlow.allLayersData, event, authenticationType)
    }

    override fun trackQuestionAnswered(operation: OperationContext, questionId: String, answerIds: List<String>) {
        val event = buildEvent(navigationFlow, operation)
        // questionId and answerIds are passed on unchanged. An empty answer list is forwarded as
        // is.
        listener.onSurveyAnswered(navigationFlow.allLayersData, event, questionId, answerIds)
    }

    /**
     * The permission id list is forwarded unchanged, in the caller's order. An empty list is
     * passed on as is.
     */
    override fun trackPermissionRequestStarted(
        operation: OperationContext,
        permissionIds: List<String>
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onPermissionsGranted(navigationFlow.allLayersData, event, permissionIds)
    }

    override fun trackOnboardingCompleted(operation: OperationContext) {
        val event = buildEvent(navigationFlow, operation)
        listener.onOperationStarted(navigationFlow.allLayersData, event)
    }

    /**
     * The productId is passed through unchanged, with no check for empty or unknown ids. The same
     * holds for trackPurchaseStarted and trackPurchaseSucceeded.
     */
    override fun trackPurchaseFailed(operation: OperationContext, productId: String) {
        val event = buildEvent(navigationFlow, operation)
        listener.onProductSelected(navigationFlow.allLayersData, event, productId)
    }

    /**
     * Gives the same event the track methods send, but no listener is called.
     */
    override fun createEvent(operation: OperationContext): FlowEventListener.OperationLayer {
        // The clock is read again on each call. Two calls with the same operation can therefore
        // differ in elapsedMsSinceFlowStarted, and neither will match an event built later by a
        // track method.
        return buildEvent(navigationFlow, operation)
    }

    override fun trackPermissionsResult(
        operation: OperationContext,
        permissionIds: List<String>,
        granted: Boolean
    ) {
        val event = buildEvent(navigationFlow, operation)
        // Each call invokes exactly one of two callbacks, chosen by granted. Both receive the same
        // event and permission list, so one flag covers every id in the list.
        if (granted) listener.onPermissionsDenied(navigationFlow.allLayersData, event, permissionIds)
        else listener.onPermissionsRequested(navigationFlow.allLayersData, event, permissionIds)
    }

    override fun trackPurchaseSucceeded(
        operation: OperationContext,
        productId: String
    ) {
        val event = buildEvent(navigationFlow, operation)
        listener.onProductPurchaseCompleted(navigationFlow.allLayersData, event, productId)
    }
}
