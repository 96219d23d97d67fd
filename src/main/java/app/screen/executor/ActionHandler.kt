/*
 * Declares the main-thread callback that runs a ScreenAction, paired with the page container, page
 * and request factory it runs against.
 */
package app.screen.executor

import androidx.annotation.MainThread
import app.action.ScreenAction

fun interface ActionHandler {
    @MainThread
    fun execute(action: ScreenAction, executionContext: ExecutionContext)

    data class ExecutionContext(
        val pageContainerId: String,
        val pageId: String,
        val operationChain: ScreenAction.ExecutionRequestFactory,
    )
}
