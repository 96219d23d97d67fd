/*
 * Drives one page inside a page container by turning lifecycle, visibility, scroll, input and
 * survey events into runs of the page's screen actions, and by turning user navigation into step
 * moves on the step controller. Every automatic run goes through the action handler with a context
 * tagged BACKGROUND, and executeAction alone tags USER. onViewAttached registers four listeners
 * that onViewDetached removes, so the two calls are expected in pairs. Open and close reports to
 * the page listener depend on stepIndex, the controller's current step and the pageVisible flag.
 * Navigation calls first report the completed step, with purchase, login and register flags, to
 * the flow event listener and then move the pager.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import app.action.FadeInAction
import app.action.HideAction
import app.action.InjectBillingTextAction
import app.action.InjectInputTextAction
import app.action.InputImageIdAction
import app.action.PurchaseAction
import app.action.RegisterAppleAction
import app.action.RegisterFacebookAction
import app.action.RegisterGoogleAction
import app.action.ScreenAction
import app.action.ScreenAction.ExecutionRequestFactory
import app.action.SurveyChoiceAction
import app.action.VisibilityConditionAction
import android.annotation.SuppressLint
import androidx.annotation.IntRange
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import pages.navigation.DynamicConfiguration
import placement.addon.PageContainerAddOn
import placement.addon.PageContainerAddOn.AddOnListener
import app.navigation.action.ActionDispatcher
import app.screen.executor.ActionHandler
import app.screen.executor.ActionHandler.ExecutionContext
import app.filter.FilterEvaluator
import app.config4.FlowEventListener
import app.config4.FlowEventListener.AllLayersData
import app.config4.FlowEventListener.OperationLayer.OperationOrigin
import app.identity.IdGenerator
import app.input.InputManager
import app.input.InputManager.InputListener
import page.PageListener
import app.pager.PageLayer
import app.pager.ScrollListenerHub
import app.onboarding2.OnboardingActionHandler
import app.onboarding2.OnboardingStepController
import org.json.JSONException
import placement.PlacementRequest
import survey.SurveyInternalManager
import survey.SurveyInternalManager.SurveyChangeListener
import action.selection.TargetedAction
import webpage.LayerWebPageManager

/**
 * stepIndex is this page's position among the pager steps, or null; when it is null, onPause and
 * onResume skip the current-step check and report unconditionally, and onStepShown never starts
 * videos.
 */
internal class PageControllerImpl(
    private val screen: OnboardingStepController,
    private val layer: PageLayer,
    private val actions: List<ScreenAction>,
    private val listener: FlowEventListener,
    private val filterEvaluator: FilterEvaluator,
    private val actionExecutor: ActionHandler,
    private val pageContainerManagerInternal: PageContainerAddOn,
    private val scrollListenerHub: ScrollListenerHub,
    private val inputInternalManager: InputManager,
    private val layerPageManager: PageListener,
    private val layerEmbeddedViewManager: ActionDispatcher,
    private val layerWebPageManager: LayerWebPageManager,
    private val surveyInternalManager: SurveyInternalManager,
    private val pageContainerUuid: String,
    private val placementRequest: PlacementRequest,
    private val page: DynamicConfiguration.Page,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val uuidManager: IdGenerator,
    @IntRange(from = 0) private val stepIndex: Int?,
    private val addOn: SurveyChoiceListener
) : OnboardingActionHandler {

    /**
     * Receives SurveyChoiceActions from the action list; this class always passes a non-null
     * action, though the parameter allows null.
     */
    interface SurveyChoiceListener {
        fun onChoiceSelected(surveyChoiceAction: SurveyChoiceAction?)
    }

    private var resumed = false
    /**
     * Set by onPageShown and onPageHidden; it starts false, so a page with a stepIndex is not
     * reported by onResume or onPause until onPageShown has run once.
     */
    private var pageVisible = false
    /**
     * Every action loop and flag check in this class reads this copy, not the constructor list.
     */
    private val actionList = actions.toMutableList()
    /**
     * Each listener is created once, so the instance removed in onViewDetached is the same one
     * added in onViewAttached.
     */
    private val pageContainerListener = createPageContainerListener()
    private val scrollListener = createScrollListener()
    private val inputListener = createInputListener()
    private val surveyListener = createSurveyListener()

    /**
     * On any survey change every VisibilityConditionAction is rerun whatever the question, but a
     * SurveyChoiceAction is passed on only when its question id equals the changed one; for
     * example, a change to "q1" skips a choice bound to "q2".
     */
    private fun createSurveyListener(): SurveyChangeListener = object : SurveyChangeListener {
        override fun onChanged(questionId: String) {
            for (action in actionList) {
                if (action is VisibilityConditionAction) {
                    val executionContext =
                        createOperationContext(OperationOrigin.BACKGROUND)
                    actionExecutor.execute(action, executionContext)
                } else if (action is SurveyChoiceAction) {
                    if (questionId != action.surveyChoice.questionId) {
                        continue
                    }
                    addOn.onChoiceSelected(action)
                }
            }
        }
    }

    /**
     * @return true if the filter evaluator accepts the action's filter, false otherwise
     */
    private fun matchesFilter(action: ScreenAction): Boolean {
        return filterEvaluator.matches(action.filter)
    }

    /**
     * Runs with no filter check: every input image action whatever its image id, every visibility
     * condition, and every survey choice passed to addOn. It is called on load and on each text or
     * boolean input change.
     */
    private fun executeImmediateActions() {
        for (action: ScreenAction in actionList) {
            if (action is InputImageIdAction) {
                val executionContext =
                    createOperationContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, executionContext)
            } else if (action is VisibilityConditionAction) {
                val executionContext =
                    createOperationContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, executionContext)
            } else if (action is SurveyChoiceAction) {
                addOn.onChoiceSelected(action)
            }
        }
    }

    /**
     * Only inject billing text and inject input text actions run here, in background; every other
     * type is ignored.
     */
    private fun executeOnPageShownActions() {
        for (action in actionList) {
            when (action) {
                is InjectBillingTextAction, is InjectInputTextAction -> {
                    val executionContext = createOperationContext(OperationOrigin.BACKGROUND)
                    actionExecutor.execute(action, executionContext)
                }
                else -> Unit
            }
        }
    }

    // Executes only the input image actions bound to the given input image id.
    private fun executeInputImageActions(inputImageId: String) {
        for (action in actionList) {
            if (action is InputImageIdAction && action.inputImageId == inputImageId) {
                val executionContext =
                    createOperationContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, executionContext)
            }
        }
    }

    /**
     * Fade-in and hide actions whose filter matches run first, then the unfiltered immediate
     * actions.
     */
    private fun executeLoadActions() {
        executeFilteredActions()

        executeImmediateActions()
    }

    // Executes fade in and hide actions whose filter matches.
    private fun executeFilteredActions() {
        for (action: ScreenAction in actionList) {
            // Unlike the other runners, this one checks each action's filter before executing it.
            if (action !is FadeInAction && action !is HideAction) {
                continue
            }
            if (matchesFilter(action)) {
                actionExecutor.execute(action, createOperationContext(OperationOrigin.BACKGROUND))
            }
        }
    }

    /**
     * True as soon as one PurchaseAction's filter matches; false for an empty list or when no
     * purchase action passes.
     */
    private fun hasPassingFilterAction(actions: List<ScreenAction>): Boolean {
        return actions.any { action ->
            if (action is PurchaseAction) {
                filterEvaluator.matches(action.filter)
            } else {
                false
            }
        }
    }

    /**
     * An action counts only when it is one of the four login types, its filter matches and the
     * screen contains its target id; for example, a LoginGoogleAction with a matching filter but
     * an absent target gives false. The cast assumes all four types are TargetedAction.
     */
    private fun hasLoginAction(actions: List<ScreenAction>): Boolean {
        return actions.any { action ->
            if (action is LoginAction || action is LoginGoogleAction || action is LoginFacebookAction || action is LoginAppleAction) {
                filterEvaluator.matches((action as TargetedAction).filter) && screen.containsTarget(
                    action.targetResId
                )
            } else {
                false
            }
        }
    }

    /**
     * Same rule as hasLoginAction, applied to the four register types.
     */
    private fun hasRegisterAction(actions: List<ScreenAction>): Boolean {
        return actions.any { action ->
            if (action is RegisterAction || action is RegisterGoogleAction || action is RegisterFacebookAction || action is RegisterAppleAction) {
                filterEvaluator.matches((action as TargetedAction).filter) && screen.containsTarget(
                    action.targetResId
                )
            } else {
                false
            }
        }
    }

    /**
     * Each call builds a fresh context from the constructor container uuid, the page uuid and a
     * new request factory carrying the id generator and the given origin.
     */
    private fun createOperationContext(operationOrigin: OperationOrigin): ExecutionContext {
        return ExecutionContext(
            pageContainerUuid,
            page.pageUuid,
            ExecutionRequestFactory(uuidManager, operationOrigin)
        )
    }

    /**
     * Text and boolean changes ignore the id or key and rerun all immediate actions; an image
     * change runs only the input image actions bound to that image id.
     */
    private fun createInputListener(): InputListener = object : InputListener {
        override fun onTextChanged(inputImageId: String) {
            executeImmediateActions()
        }

        override fun onImageChanged(inputImageId: String) {
            executeInputImageActions(inputImageId)
        }

        override fun onBooleanChanged(key: String, status: Boolean) {
            executeImmediateActions()
        }
    }

    private fun createScrollListener(): ScrollListenerHub.ScrollListener = object : ScrollListenerHub.ScrollListener {
        override fun onStepChanged(
            pageContainer: DynamicConfiguration.SwipeablePageContainer,
            @IntRange(from = -1) lastStepIndex: Int,
            @IntRange(from = 0) newStepIndex: Int
        ) {
            // The delayed actions are always cancelled first, then either the videos are paused or
            // the videos are started and the delayed actions scheduled, depending on whether this
            // page is the new step.
            screen.cancelDelayedActions()
            // A null stepIndex always falls into the pauseVideos branch, so such a page never
            // starts its videos on a step change.
            if (stepIndex == null || stepIndex != newStepIndex) {
                screen.pauseVideos()
            } else {
                screen.startVideos()
                screen.scheduleDelayedActions()
            }
        }

        // Only a matching, non-null stepIndex has an effect here; otherwise nothing is paused or
        // cancelled, unlike onStepChanged.
        override fun onStepShown(@IntRange(from = 0) stepIndex: Int) {
            if (this@PageControllerImpl.stepIndex != null && this@PageControllerImpl.stepIndex == stepIndex) {
                screen.startVideos()
                screen.scheduleDelayedActions()
            }
        }

        override fun onStopped() {
            // The videos are paused and the delayed actions cancelled.
            screen.pauseVideos()
            screen.cancelDelayedActions()
        }
    }

    /**
     * Overrides nothing, so the instance registered with the add-on behaves as the base
     * AddOnListener.
     */
    private fun createPageContainerListener() = object : AddOnListener() {
    }

    /**
     * The container uuid comes from the page container configuration, not from the
     * pageContainerUuid constructor value used in execution contexts.
     */
    override fun openWebPage(webPageUrl: String, actionType: String, actionValue: String) {
        layerWebPageManager.dispatch(
            actionType,
            actionValue,
            pageContainer.pageContainerUuid,
            page.pageUuid,
            webPageUrl
        )
    }

    /**
     * The caller's context is used as given, so its origin and ids are not replaced here.
     */
    override fun executeActionInContext(action: ScreenAction, executionContext: ExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    /**
     * A JSONException from the dispatcher is not caught and reaches the caller.
     */
    @Throws(JSONException::class)
    override fun executeEmbeddedUiAction(
        embeddedUiId: String,
        actionType: String,
        actionValue: String
    ) {
        layerEmbeddedViewManager.dispatch(
            actionType,
            actionValue,
            pageContainer.pageContainerUuid,
            page.pageUuid,
            embeddedUiId
        )
    }

    /**
     * The flags are computed at call time from the current filters. The event is reported before
     * the pager moves to the last step.
     */
    override fun goToLastStep(eventPayload: String) {
        listener.onEventStepCompleted(
            AllLayersData(placementRequest),
            pageContainerUuid,
            eventPayload,
            screen.currentStep,
            hasPassingFilterAction(actionList),
            hasLoginAction(actionList),
            hasRegisterAction(actionList)
        )
        screen.goToLastStep()
    }

    /**
     * Removes the same four instances onViewAttached added, since each listener field is created
     * once.
     */
    override fun onViewDetached() {
        pageContainerManagerInternal.removeListener(pageContainerListener)
        scrollListenerHub.removeListener(scrollListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeListener(surveyListener)
    }

    override fun executeAction(action: ScreenAction) {
        // The only path that tags an execution with USER origin.
        actionExecutor.execute(action, createOperationContext(OperationOrigin.USER))
    }

    @SuppressLint("Range")
    override fun goToPreviousStep() {
        val currentStep = screen.currentStep
        // For example, currentStep 2 reports step 2 and then calls goToStepBefore(2); currentStep
        // 0 throws before anything is reported.
        if (currentStep > 0) {
            listener.onStepCompleted(
                AllLayersData(placementRequest),
                pageContainerUuid,
                currentStep,
                hasPassingFilterAction(actionList),
                hasLoginAction(actionList),
                hasRegisterAction(actionList)
            )
            screen.goToStepBefore(currentStep)
        } else {
            throw IllegalStateException("Try to do previous action on first page")
        }
    }

    override fun submitSurvey(
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String?,
        animationDurationMs: Int?
    ) {
        // The step is read before goToStepAfter, so the report and the move use the same current
        // step.
        listener.onSurveyStepCompleted(
            AllLayersData(placementRequest),
            pageContainerUuid,
            screen.currentStep,
            hasPassingFilterAction(actionList),
            hasLoginAction(actionList),
            hasRegisterAction(actionList),
            surveyQuestionId,
            surveyAnswerIds,
            eventPayload
        )
        // The duration is set before goToStepAfter is called, and animationDurationMs is passed on
        // even when it is null.
        screen.setDuration(animationDurationMs)
        screen.goToStepAfter(screen.currentStep)
    }

    override fun onViewAttached() {
        // Listeners are registered before the load actions run. onViewDetached removes these same
        // four instances.
        pageContainerManagerInternal.addListener(pageContainerListener)
        scrollListenerHub.addListener(scrollListener)

        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addListener(surveyListener)

        val currentStep = screen.currentStep
        // This mirrors onStepChanged, but here a null stepIndex takes the startVideos and
        // scheduleDelayedActions branch instead of pauseVideos.
        if (stepIndex != null && currentStep != stepIndex) {
            screen.pauseVideos()
            screen.cancelDelayedActions()
        } else {
            screen.startVideos()
            screen.scheduleDelayedActions()
        }
        // Load actions run after all four listeners are registered and the video and
        // delayed-action state is set.
        executeLoadActions()
    }

    /**
     * Unlike onPause, this always reports the page closed, with no step check.
     */
    override fun onPageHidden() {
        pageVisible = false
        layerPageManager.onPageClosed(
            PageListener.Page(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }

    /**
     * pageVisible is set before the actions run, and the open report follows both action passes.
     */
    override fun onPageShown() {
        pageVisible = true
        executeFilteredActions()
        executeOnPageShownActions()

        layerPageManager.onPageOpened(
            PageListener.Page(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }

    override fun onPause() {
        resumed = false

        // A page inside a swipeable container is only reported when it is the current, visible step.
        if (stepIndex != null) {
            val currentStep = screen.currentStep
            // For example, stepIndex 1 with current step 2 returns without a close report, and so
            // does stepIndex 1 with current step 1 while pageVisible is false.
            if (stepIndex != currentStep || !pageVisible) return
        }

        layerPageManager.onPageClosed(
            PageListener.Page(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }

    override fun onResume() {
        resumed = true

        // Fade-in and hide actions rerun on every resume, even when the open report below is
        // skipped.
        executeFilteredActions()

        // A page inside a swipeable container is only reported when it is the current, visible step.
        if (stepIndex != null) {
            val currentStep = screen.currentStep
            if (stepIndex != currentStep || !pageVisible) return
        }

        layerPageManager.onPageOpened(
            PageListener.Page(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }
}
