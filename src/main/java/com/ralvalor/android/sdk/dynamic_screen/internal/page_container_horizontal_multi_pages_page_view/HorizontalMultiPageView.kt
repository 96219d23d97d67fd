/*
 * Installs the actions of one page of a horizontal multi-page container on that page's views,
 * choosing what to do by action type in install. A RefreshAction's target view is handed to the
 * FadeOnScrollAddOn. TrackEventAction, SurveyAction and ContinueAction get click listeners; on
 * each click, a listener builds an ExecutionContext from the install context and passes the action
 * to the inherited actionExecutor. All other actions fall back to ActionBinder. A SurveyAction or
 * ContinueAction aimed at the back button is given to the inherited addOn instead of a listener,
 * while a TrackEventAction aimed there throws. Views are looked up in the inherited container, so
 * install must run after the page's layout is in place.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import app.action.ContinueAction
import app.action.RefreshAction
import app.action.ScreenAction
import app.action.SurveyAction
import app.action.TrackEventAction
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import app.config4.AppError
import app.config4.FlowEventListener
import app.actions.ActionBinder
import app.actions.ActionExecutor.InstallationContext
import click.ViewClickListener
import com.ralvalor.android.sdk.dynamic_screen.R
import app.config4.ErrorDispatcher
import app.screen.executor.ActionHandler
import app.screen.executor.ActionHandler.ExecutionContext
import app.input.InputManager
import analytics.tracking.OperationTracker
import placement.PlacementRequest
import survey.SurveyInternalManager
import dynamicconfig.sync.SynchronizationManager
import app.identity.IdGenerator

/**
 * Binds the actions of a page of a horizontal multi-pages container,
 * including the actions handling pagination.
 *
 * Fade-on-scroll views are handed to the [FadeOnScrollAddOn].
 */
internal class HorizontalMultiPageView(
    activity: Activity,
    actionExecutor: ActionHandler,
    addOn: ActionBinder.ActionCallbacks,
    private val errorManager: ErrorDispatcher,
    listener: FlowEventListener,
    container: ViewGroup,
    layerOperationManager: OperationTracker,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    inAppProductDetailsProvider: ActionBinder.InAppProductLookup,
    inputManager: InputManager,
    surveyInternalManager: SurveyInternalManager,
    dynamicConfigurationSynchronizationManager: SynchronizationManager,
    uuidManager: IdGenerator,
    private val horizontalMultiPageContainerAddOn: FadeOnScrollAddOn,
    @param:IntRange(from = 0) private val stepIndex: Int?,
) : ActionBinder(
    activity,
    actionExecutor,
    addOn,
    listener,
    container,
    inAppProductDetailsProvider,
    inputManager,
    layerOperationManager,
    surveyInternalManager,
    dynamicConfigurationSynchronizationManager,
    uuidManager,
    placementRequest,
    pageContainerUuid,
) {

    /**
     * Builds the context handed to actionExecutor. The page container and page ids come from the
     * install context, and each call makes a new ExecutionRequestFactory from the inherited
     * uuidManager with the given origin, which is USER unless a caller passes another.
     */
    private fun createExecutionContext(
        installationContext: InstallationContext,
        operationOrigin: FlowEventListener.OperationLayer.OperationOrigin = FlowEventListener.OperationLayer.OperationOrigin.USER,
    ): ExecutionContext = ExecutionContext(
        pageContainerId = installationContext.pageContainerId,
        pageId = installationContext.pageId,
        operationChain = ScreenAction.ExecutionRequestFactory(uuidManager, operationOrigin),
    )

    private fun handleFadeOnScroll(fadeOnScrollAction: RefreshAction) {
        // The view is looked up by the action's target id inside the inherited container, so it
        // must already be inflated in this page when install runs.
        val fadeOnScrollView = container.findViewById<View>(fadeOnScrollAction.targetResId)
        if (fadeOnScrollView == null) {
            // A missing view is reported and the action is skipped without throwing, so the rest
            // of the page still installs. stepIndex may be null and is used only to identify the
            // page in the message.
            errorManager.reportError(
                errorType = AppError.ErrorType.OnBoardingFailed,
                message = "Cannot find fadeOnScroll view on $pageContainerUuid stepIndex $stepIndex",
            )
            return
        }
        // From here the add-on owns the fade behaviour; this class keeps no reference to the view.
        horizontalMultiPageContainerAddOn.applyFadeOnScroll(fadeOnScrollView)
    }

    private fun bindGoToLastStepClick(goToLastStepAction: TrackEventAction, installationContext: InstallationContext) {
        val resId = goToLastStepAction.targetResId
        // GoToLastStep must not target the back button; that fails at install time rather than on
        // click.
        if (resId == R.id.ds_back_button_id) {
            throw IllegalStateException("GoToLastStep should not target back button")
        }

        // Precondition: the target id resolves to a view in the container when install runs.
        val goToLastStepView = container.findViewById<View>(resId)
        goToLastStepView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClicked(view: View) {
                // The context is built on each click rather than at install, so every click gets
                // its own request factory.
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(goToLastStepAction, executionContext)
            }
        })
    }

    private fun bindNextActionClick(nextAction: SurveyAction, installationContext: InstallationContext) {
        val resId = nextAction.targetResId
        // When the target is the back button, no listener is bound. The action is handed to the
        // add-on right away.
        if (resId == R.id.ds_back_button_id) {
            addOn.setBackButtonAction(nextAction)
            return
        }
        val nextActionView = container.findViewById<View>(resId)
        nextActionView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClicked(view: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(nextAction, executionContext)
            }
        })
    }

    private fun bindPreviousStepClick(continueAction: ContinueAction, installationContext: InstallationContext) {
        val resId = continueAction.targetResId
        // Same rule as the next action: the back button goes to the add-on instead of getting a
        // click binding.
        if (resId == R.id.ds_back_button_id) {
            addOn.setBackButtonAction(continueAction)
            return
        }
        val continueActionView = container.findViewById<View>(resId)
        continueActionView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClicked(view: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(continueAction, executionContext)
            }
        })
    }

    override fun install(action: ScreenAction, installationContext: InstallationContext) {
        // Dispatch is by runtime type, and the first matching branch wins. Every type not listed
        // here falls through to ActionBinder's own install, so a new pagination action type needs
        // its own branch here.
        when (action) {
            is RefreshAction -> handleFadeOnScroll(action)
            is TrackEventAction -> bindGoToLastStepClick(action, installationContext)
            is SurveyAction -> bindNextActionClick(action, installationContext)
            is ContinueAction -> bindPreviousStepClick(action, installationContext)
            else -> super.install(action, installationContext)
        }
    }

    /**
     * Receives each fade-on-scroll view found during install. It is called once per RefreshAction
     * whose target view exists, and never for one whose view is missing.
     */
    interface FadeOnScrollAddOn {
        fun applyFadeOnScroll(view: View)
    }
}
