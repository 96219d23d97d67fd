/*
 * Presents one page of a single-page container: it routes screen, web and embedded-view actions to
 * their handlers, and re-runs the page's actions when inputs or survey answers change. Every
 * action is passed to the action handler with an execution context that carries the container
 * UUID, the page UUID and a request factory tagged USER or BACKGROUND. Input, survey and add-on
 * listeners are created once and are only attached between onResume and onPause, so change
 * callbacks reach the presenter only while the page is resumed. onResume also runs a background
 * pass over all actions, then starts videos and delayed actions, and then reports the page as
 * opened; onPause undoes these steps and reports the page as closed.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import app.action.FadeInAction
import app.action.HideAction
import app.action.InputImageIdAction
import app.action.ScreenAction
import app.action.SurveyChoiceAction
import app.action.VisibilityConditionAction
import app.config4.FlowEventListener.OperationLayer.OperationOrigin
import app.filter.FilterEvaluator
import app.identity.IdGenerator
import app.input.InputManager
import app.navigation.action.ActionDispatcher
import app.screen.executor.ActionHandler
import survey.SurveyInternalManager
import webpage.LayerWebPageManager
import org.json.JSONException
import page.PageListener
import placement.addon.PageContainerAddOn
import pages.navigation.DynamicConfiguration
import screen.render.ScreenEvents

/**
 * Presenter of the Android screen
 * Will run the page actions depending on changes from various sources
 * Intermediary between actions and the view
 */
internal class SinglePageScreenPresenter(
    private val screen: ScreenEvents,
    private val actions: List<ScreenAction>,
    private val actionExecutor: ActionHandler,
    private val filterEvaluator: FilterEvaluator,
    private val inputInternalManager: InputManager,
    private val layerPageManager: PageListener,
    private val layerEmbeddedViewManager: ActionDispatcher,
    private val layerWebPageManager: LayerWebPageManager,
    private val pageContainerManagerInternal: PageContainerAddOn,
    private val surveyInternalManager: SurveyInternalManager,
    private val pageContainer: DynamicConfiguration.SinglePageContainer,
    private val uuidManager: IdGenerator,
    private val addOn: SurveyChoiceListener
) : screen.render.ActionHandler {

    /**
     * Receives the SurveyChoiceAction items this presenter forwards, both from survey changes and
     * from each background pass.
     */
    interface SurveyChoiceListener {
        fun onSurveyChoice(surveyChoiceAction: SurveyChoiceAction)
    }

    /**
     * A copy of the constructor list, so every pass walks the same actions in the same order even
     * if the caller later changes its own list.
     */
    private val resolvedActions = actions.toList()
    /**
     * Each listener is built once, so the same reference given to addListener in onResume is the
     * one given to removeListener in onPause.
     */
    private val inputImageListener: InputManager.InputListener = this.createInputImageListener()
    private val surveyListener: SurveyInternalManager.SurveyChangeListener =
        this.createSurveyListener()
    private val pageContainerListener: PageContainerAddOn.AddOnListener = this.createPageContainerListener()

    /**
     * True from onResume until the next onPause.
     */
    private var resumed = false

    // region ActionHandler
    override fun runAction(action: ScreenAction, executionContext: ActionHandler.ExecutionContext) {
        // Uses the context supplied by the caller as it is, unlike executeAction, which builds a
        // new USER context.
        actionExecutor.execute(action, executionContext)
    }

    override fun executeAction(action: ScreenAction) {
        // The default origin of createExecutionContext makes this a USER execution.
        this.actionExecutor.execute(action, this.createExecutionContext())
    }

    override fun handleWebAction(
        webPageUrl: String,
        actionType: String,
        actionValue: String
    ) {
        // Web actions are tagged with this container and page before dispatch, so the handler can
        // tell which page and URL they came from.
        this.layerWebPageManager.dispatch(
            actionType,
            actionValue,
            this.pageContainer.pageContainerUuid,
            this.pageContainer.page.pageUuid,
            webPageUrl
        )
    }

    @Throws(JSONException::class)
    override fun handleEmbeddedAction(
        embeddedUiId: String,
        actionType: String,
        actionValue: String
    ) {
        // Same routing as handleWebAction, with the embedded UI id in place of the URL.
        this.layerEmbeddedViewManager.dispatch(
            actionType,
            actionValue,
            this.pageContainer.pageContainerUuid,
            this.pageContainer.page.pageUuid,
            embeddedUiId
        )
    }
    // endregion

    private fun createExecutionContext(
        operationOrigin: OperationOrigin = OperationOrigin.USER
    ): ActionHandler.ExecutionContext {
        // A new request factory is made on each call, carrying the given origin and the shared id
        // generator.
        return ActionHandler.ExecutionContext(
            this.pageContainer.pageContainerUuid,
            this.pageContainer.page.pageUuid,
            ScreenAction.ExecutionRequestFactory(this.uuidManager, operationOrigin)
        )
    }

    private fun createInputImageListener(): InputManager.InputListener {
        return object : InputManager.InputListener {
            /**
             * A text change re-runs the whole background pass, whichever input changed.
             */
            override fun onTextChanged(inputImageId: String) {
                this@SinglePageScreenPresenter.executeBackgroundActions()
            }

            /**
             * An image change only runs the actions bound to that image id, and they run as USER
             * executions.
             */
            override fun onImageChanged(inputImageId: String) {
                this@SinglePageScreenPresenter.executeInputImageActions(inputImageId)
            }

            /**
             * Like text changes, a boolean change ignores its key and re-runs the whole background
             * pass.
             */
            override fun onBooleanChanged(key: String, status: Boolean) {
                this@SinglePageScreenPresenter.executeBackgroundActions()
            }
        }
    }

    private fun createSurveyListener(): SurveyInternalManager.SurveyChangeListener {
        return object : SurveyInternalManager.SurveyChangeListener {
            /**
             * Every VisibilityConditionAction is re-run whatever question changed, while a
             * SurveyChoiceAction is forwarded only if its question matches; for example, a change
             * to question "q2" forwards a choice action on "q2" and skips one on "q1".
             */
            override fun onChanged(questionId: String) {
                for (action in this@SinglePageScreenPresenter.resolvedActions) {
                    if (action is VisibilityConditionAction) {
                        val action1 = action
                        val context: ActionHandler.ExecutionContext =
                            this@SinglePageScreenPresenter.createExecutionContext()
                        this@SinglePageScreenPresenter.actionExecutor.execute(action1, context)
                    } else if (action is SurveyChoiceAction) {
                        val surveyQuestionId = action.surveyChoice.questionId
                        if (questionId == surveyQuestionId) {
                            this@SinglePageScreenPresenter.addOn.onSurveyChoice(action)
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener overrides nothing, so registering it in onResume has no effect on this
     * presenter.
     */
    private fun createPageContainerListener(): PageContainerAddOn.AddOnListener {
        // No page container event is handled here.
        return object : PageContainerAddOn.AddOnListener() {
        }
    }

    private fun matchesFilter(action: ScreenAction): Boolean {
        val actionFilter = action.filter
        return filterEvaluator.matches(actionFilter)
    }

    /**
     * Walks the actions in list order with BACKGROUND origin: input-image and visibility-condition
     * actions always run, fade-in and hide actions run only when their filter matches,
     * survey-choice actions are forwarded with no question check, and any other type is skipped.
     */
    private fun executeBackgroundActions() {
        for (action in this.resolvedActions) {
            if (action is InputImageIdAction) {
                val action2 = action
                this.actionExecutor.execute(
                    action2,
                    this.createExecutionContext(OperationOrigin.BACKGROUND)
                )
            } else if (action is VisibilityConditionAction) {
                val action3 = action
                this.actionExecutor.execute(
                    action3,
                    this.createExecutionContext(OperationOrigin.BACKGROUND)
                )
            } else if (action is FadeInAction || action is HideAction) {
                // A fade-in or hide action whose filter does not match is skipped on this pass and
                // is checked again on the next input change or resume.
                if (this.matchesFilter(action)) {
                    this.actionExecutor.execute(
                        action,
                        this.createExecutionContext(OperationOrigin.BACKGROUND)
                    )
                }
            } else if (action is SurveyChoiceAction) {
                this.addOn.onSurveyChoice(action)
            }
        }
    }

    /**
     * Only InputImageIdAction entries whose id equals the changed id run; for example, a change to
     * "avatar" runs an action on "avatar" and skips one on "cover".
     */
    private fun executeInputImageActions(inputImageId: String) {
        for (action in this.resolvedActions) {
            if (action is InputImageIdAction) {
                if (action.inputImageId == inputImageId) {
                    this.executeAction(action)
                }
            }
        }
    }

    private fun runResumeActions() {
        this.executeBackgroundActions()
    }

    /**
     * The listeners are attached before the resume pass and before the page-opened report, so a
     * change made during that work still reaches this presenter.
     */
    override fun onResume(activity: Activity) {
        this.resumed = true
        this.pageContainerManagerInternal.addListener(this.pageContainerListener)
        this.inputInternalManager.addListener(this.inputImageListener)
        this.surveyInternalManager.addListener(this.surveyListener)
        this.runResumeActions()
        this.screen.startVideos()
        this.screen.scheduleDelayedActions()
        this.layerPageManager.onPageOpened(
            PageListener.Page(
                this.pageContainer.page.pageUuid,
                this.pageContainer.pageContainerUuid,
                this.pageContainer.page.capabilities
            )
        )
    }

    /**
     * Videos and delayed actions are stopped before the listeners are removed, and the page-closed
     * report goes last, carrying the same page, container and capabilities as the opened report.
     */
    override fun onPause(activity: Activity) {
        this.resumed = false
        this.screen.pauseVideos()
        this.screen.cancelDelayedActions()
        this.pageContainerManagerInternal.removeListener(this.pageContainerListener)
        this.inputInternalManager.removeListener(this.inputImageListener)
        this.surveyInternalManager.removeListener(this.surveyListener)
        this.layerPageManager.onPageClosed(
            PageListener.Page(
                this.pageContainer.page.pageUuid,
                this.pageContainer.pageContainerUuid,
                this.pageContainer.page.capabilities
            )
        )
    }
}
