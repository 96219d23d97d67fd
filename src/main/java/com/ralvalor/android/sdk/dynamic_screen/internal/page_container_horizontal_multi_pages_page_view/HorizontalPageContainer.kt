/*
 * Runs the pagination actions of a page in a horizontal multi-page container and turns them into
 * step requests on PageContainerCallbacks. execute intercepts TrackEventAction, SurveyAction and
 * ContinueAction and leaves every other type to ActionExecutor. The first two run their candidate
 * actions through the inherited executeActions, then hide the keyboard and ask for the last or
 * next step. For a SurveyAction, a question id is resolved; when one is found, the answer is
 * tracked and sent with the request. ContinueAction, and direct calls to goToPreviousStep, only
 * hide the keyboard and ask for the previous step.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import account.AccountDelegate
import app.action.ContinueAction
import app.action.ScreenAction
import app.action.SurveyAction
import app.action.SurveyChoiceAction
import app.action.TrackEventAction
import android.app.Activity
import android.view.ViewGroup
import app.config4.Operation
import app.config4.FlowEventListener
import app.config4.ImageLoader
import app.config4.BillingClient2
import asset.loading.DistantAssetLoadListener
import app.config2.AppConfig
import app.screen.executor.ActionExecutor
import app.screen.executor.ActionHandler.ExecutionContext
import app.input.InputManager
import keyboard.KeyboardManager
import navigation.layer.LayerNavigationApi
import app.garnelin.PatchDownloader
import onboarding.OnBoardingManager
import analytics.tracking.OperationTracker
import permission.PermissionManager
import placement.PlacementRequest
import app.sdk2.SolleVikSdk
import action.selection.ActionSelector
import survey.SurveyInternalManager
import dynamicconfig.sync.SynchronizationManager
import app.threading.Scheduler
import app.time.TimeManager
import app.identity.IdGenerator
import app.worker.TaskRunnerFactory

/**
 * Executes the pagination actions of a page of a horizontal multi-pages container
 * and forwards them to [PageContainerCallbacks].
 */
internal class HorizontalPageContainer(
    private val activity: Activity,
    actionPrioritizer: ActionSelector,
    addOn: ActionExecutor.PageHost,
    adsRewardDelegate: Operation,
    baseConfig: AppConfig,
    billingDelegate: BillingClient2,
    container: ViewGroup,
    distantAssetPerformanceTrackingManager: DistantAssetLoadListener,
    private val keyboardManager: KeyboardManager,
    imageLoader: ImageLoader,
    inputInternalManager: InputManager,
    inAppProductDetailsProvider: ActionExecutor.InAppProductProvider,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: LayerNavigationApi,
    layerOperationManager: OperationTracker,
    mainThreadPost: Scheduler,
    networkManager: PatchDownloader,
    workerThreadManager: TaskRunnerFactory,
    listener: FlowEventListener,
    permissionManager: PermissionManager,
    timeManager: TimeManager,
    uuidManager: IdGenerator,
    surveyInternalManager: SurveyInternalManager,
    private val stepCallbacks: PageContainerCallbacks,
    dynamicConfigurationSynchronizationManager: SynchronizationManager,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    forceEdgeToEdge: Boolean,
    accountDelegate: AccountDelegate,
) : ActionExecutor(
    activity,
    actionPrioritizer,
    addOn,
    adsRewardDelegate,
    baseConfig,
    billingDelegate,
    container,
    distantAssetPerformanceTrackingManager,
    imageLoader,
    SolleVikSdk.imageImporter,
    inputInternalManager,
    inAppProductDetailsProvider,
    onBoardingManager,
    layerNavigationFlowManager,
    layerOperationManager,
    mainThreadPost,
    networkManager,
    workerThreadManager,
    listener,
    permissionManager,
    timeManager,
    uuidManager,
    surveyInternalManager,
    dynamicConfigurationSynchronizationManager,
    placementRequest,
    pageContainerUuid,
    accountDelegate,
    forceEdgeToEdge,
) {

    // Order matters: the candidate actions run first, then the keyboard is hidden, and only then
    // is the container asked for the last step, with the action's event payload.
    private fun handleGoToLastStep(goToLastStepAction: TrackEventAction, executionContext: ExecutionContext) {
        // The same execution context is passed to the candidates, so they share its page ids and
        // request factory.
        executeActions(goToLastStepAction, goToLastStepAction.nextActionCandidates, executionContext)
        keyboardManager.hideKeyboard(activity)
        // This callback takes a non-null payload, while the next-step callback accepts null.
        stepCallbacks.onLastStepRequested(goToLastStepAction.eventPayload)
    }

    private fun handleNextAction(nextAction: SurveyAction, executionContext: ExecutionContext) {
        val nextActionCandidates = nextAction.nextActionCandidates
        // The candidates run before the question id is resolved and before any answers are read.
        executeActions(nextAction, nextActionCandidates, executionContext)
        // Falls back to the first survey choice of the candidates when no question id is set
        val selectedQuestionIdForAnalytics: String? = when {
            // Example: with surveyQuestionId null and candidates [a non-choice action, a choice
            // for question q1, a choice for question q2], find returns the first choice, giving
            // q1. With no choice among the candidates, the result is null.
            nextAction.surveyQuestionId != null ->
                nextAction.surveyQuestionId
            else ->
                nextActionCandidates.find { it is SurveyChoiceAction }
                    ?.let {
                        (it as SurveyChoiceAction).surveyChoice.questionId
                    }
        }
        // Without a question id, nothing is tracked, and the callback receives null for both the
        // question id and the answer ids.
        if (selectedQuestionIdForAnalytics == null) {
            keyboardManager.hideKeyboard(activity)
            stepCallbacks.onNextStepRequested(
                null,
                null,
                nextAction.eventPayload,
                nextAction.animationDurationMs
            )
        } else {
            // The answer ids are the ones chosen so far for that question, so the tracked answer
            // and the callback carry the same values.
            val selectedAnswerIdsForAnalytics = surveyInternalManager.getAnswerIds(selectedQuestionIdForAnalytics)
            // The request comes from the context's own factory, but USER origin is always passed
            // here, whatever origin the factory was made with.
            val request = executionContext.operationChain.createRequest(
                executionContext,
                FlowEventListener.OperationLayer.OperationOrigin.USER
            )
            // Tracking happens before the keyboard is hidden and before the step changes.
            layerOperationManager.trackQuestionAnswered(
                request,
                selectedQuestionIdForAnalytics,
                selectedAnswerIdsForAnalytics
            )
            keyboardManager.hideKeyboard(activity)
            stepCallbacks.onNextStepRequested(
                selectedQuestionIdForAnalytics,
                selectedAnswerIdsForAnalytics,
                nextAction.eventPayload,
                nextAction.animationDurationMs
            )
        }
    }

    // ContinueAction ignores the execution context and runs no candidates, while the other two
    // intercepted types run their candidates first.
    override fun execute(action: ScreenAction, executionContext: ExecutionContext) {
        when (action) {
            is TrackEventAction -> handleGoToLastStep(action, executionContext)
            is SurveyAction -> handleNextAction(action, executionContext)
            is ContinueAction -> goToPreviousStep()
            else -> super.execute(action, executionContext)
        }
    }

    // Public so the container can go to the previous step directly. The keyboard is hidden before
    // the previous step is requested.
    fun goToPreviousStep() {
        keyboardManager.hideKeyboard(activity)
        stepCallbacks.onPreviousStepRequested()
    }

    // Each method here is invoked only after hideKeyboard has been called in this class.
    interface PageContainerCallbacks {
        fun onPreviousStepRequested()
        fun onLastStepRequested(eventPayload: String)
        /**
         * surveyQuestionId is null exactly when no question was resolved, and in that case
         * surveyAnswerIds is null too. animationDurationMs and eventPayload are passed through
         * from the action unchanged.
         */
        fun onNextStepRequested(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            animationDurationMs: Int?,
        )
    }
}
