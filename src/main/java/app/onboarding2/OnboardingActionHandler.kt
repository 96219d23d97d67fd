/*
 * Handles what an onboarding screen asks for: running actions, with or without an execution
 * context, moving between steps, opening web pages, embedded UI actions and survey submission. It
 * also receives view attach and detach, page shown and hidden, and pause and resume hooks.
 */
package app.onboarding2

import androidx.annotation.MainThread
import app.action.ScreenAction
import app.screen.executor.ActionHandler.ExecutionContext
import org.json.JSONException

interface OnboardingActionHandler {
    /**
     * Annotated for the main thread, as is executeAction below.
     */
    @MainThread
    fun executeActionInContext(action: ScreenAction, executionContext: ExecutionContext)

    @MainThread
    fun executeAction(action: ScreenAction)
    fun openWebPage(webPageUrl: String, actionType: String, actionValue: String)
    fun goToLastStep(eventPayload: String)
    fun onViewAttached()
    fun goToPreviousStep()
    fun onViewDetached()

    /**
     * May throw JSONException, which callers must catch or propagate.
     */
    @Throws(JSONException::class)
    fun executeEmbeddedUiAction(embeddedUiId: String, actionType: String, actionValue: String)

    fun submitSurvey(
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String?,
        animationDurationMs: Int?
    )
    fun onPageShown()
    fun onPageHidden()
    fun onPause()
    fun onResume()
}
