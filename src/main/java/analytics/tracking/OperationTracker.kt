package analytics.tracking

import app.config4.FlowEventListener
import app.config4.LoginMethod

/**
 * Use to track analytics events. Operation it is a chain of events that starts from some trigger element
 */
interface OperationTracker {

    /**
     * [operationChainId] operation chain id
     * [operationChainIndex] index of chain step in chain operation
     * [operationChainOrigin] what triggered this operation chain
     * [operationChainOriginPageContainerId] what is operation chain page container
     * [operationChainOriginPageId] what is operation chain page
     * [operationId] id of the operation
     * [operationOrigin] what element triggered the event
     */
    class OperationContext(
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: FlowEventListener.OperationLayer.OperationOrigin,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: FlowEventListener.OperationLayer.OperationOrigin
    )

    /**
     * Builds the event for an operation without reporting it to a listener.
     */
    fun createEvent(operation: OperationContext): FlowEventListener.OperationLayer

    fun trackAuthenticationRequested(operation: OperationContext, authenticationType: LoginMethod)

    fun trackPremiumPassOffered(operation: OperationContext)

    fun trackRegisterFailed(operation: OperationContext, authenticationType: LoginMethod)

    fun trackPurchaseStarted(operation: OperationContext, productId: String)

    fun trackLoginFailed(operation: OperationContext, authenticationType: LoginMethod)

    fun trackRegisterStarted(operation: OperationContext, authenticationType: LoginMethod)

    /**
     * A single question may carry several answer ids.
     */
    fun trackQuestionAnswered(operation: OperationContext, questionId: String, answerIds: List<String>)

    fun trackPermissionRequestStarted(operation: OperationContext, permissionIds: List<String>)

    fun trackOnboardingCompleted(operation: OperationContext)

    fun trackPurchaseFailed(operation: OperationContext, productId: String)

    /**
     * One granted flag applies to every id in permissionIds.
     */
    fun trackPermissionsResult(operation: OperationContext, permissionIds: List<String>, granted: Boolean)

    fun trackPurchaseSucceeded(operation: OperationContext, productId: String)
}
