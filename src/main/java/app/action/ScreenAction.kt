package app.action

import analytics.tracking.OperationTracker.OperationContext
import androidx.annotation.AnyThread
import app.config4.FlowEventListener.OperationLayer.OperationOrigin
import app.filter2.ActionFilter
import app.identity.IdGenerator
import app.screen.executor.ActionHandler
import java.util.concurrent.atomic.AtomicInteger

/**
 * Actions form a tree: each one lists the candidate actions that may follow it.
 */
interface ScreenAction {
    val nextActionCandidates: List<ScreenAction>
    val filter: ActionFilter

    /**
     * Factory for [OperationContext] objects of one action chain.
     * Use [createRequest] to create a new context.
     */
    class ExecutionRequestFactory(
            private val uuidManager: IdGenerator,
            private val chainOrigin: OperationOrigin
    ) {
        // Identifier shared by every context created by this factory
        private val sessionId: String = uuidManager.generateId()
        /**
         * Atomic, so concurrent createRequest calls never get the same element id.
         */
        private var counter: AtomicInteger = AtomicInteger(0)

        /**
         * Creates a new [OperationContext]; each call gets the next element index of the chain.
         */
        @AnyThread
        fun createRequest(executionContext: ActionHandler.ExecutionContext,
                          operationOrigin: OperationOrigin): OperationContext {
            // Element ids run 0, 1, 2… in call order. operationChainId stays the factory's session
            // id, while each context gets a fresh element UUID.
            return OperationContext(
                    operationChainId = sessionId,
                    operationChainIndex = counter.andIncrement,
                    operationChainOrigin = chainOrigin,
                    operationChainOriginPageContainerId = executionContext.pageContainerId,
                    operationChainOriginPageId = executionContext.pageId,
                    operationId = uuidManager.generateId(),
                    operationOrigin = operationOrigin
            )
        }
    }
}
