/*
 * Builds and runs one page inside a horizontal multi-page container. showPage inflates the page
 * layout, either from file text or from a layout resource, and collects the ScreenActions found in
 * the inflated views. It runs each action through a HorizontalPageViews runner and passes the list
 * to the container through prepareLayer. It then stores a PageControllerImpl presenter in
 * onboardingHandler. While the actions run, the runner's callbacks fill this view's shared state:
 * video readers, delayed-action runnables, fade views and the back-button action. The presenter
 * later drives that state through the OnboardingStepController built here, and the container's
 * lifecycle and action calls are forwarded to the presenter, so showPage must come first.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import app.action.DelayAction
import app.action.FinishAction2
import app.action.ScreenAction
import app.action.SurveyChoiceAction
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import com.ralvalor.android.sdk.dynamic_screen.internal.web.WebLauncher
import app.close_action.CloseAction
import app.collector.ActionCollector
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import pages.navigation.DynamicConfiguration
import layout.PageLayoutContent
import app.config4.FlowEventListener
import app.actions.ActionExecutor
import app.screen.executor.ActionHandler
import inflater.ScreenInflater
import app.pager.PageLayer
import navigation.layer.LayerNavigationFlow
import app.onboarding2.OnboardingActionHandler
import app.onboarding2.OnboardingStepController
import org.json.JSONException
import page.LayerPageListenerFactory
import placement.PlacementRequest
import app.sdk2.SolleVikSdk
import app.sollevik.view.Views

internal class PageContainerHorizontalMultiPagesPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Keyed by view id, so a second reader with the same id replaces the first. pauseVideos()
     * pauses and startVideos() starts every registered reader.
     */
    private val videoReaders = HashMap<Int, SolleVikVideoReaderView>()
    /**
     * Maps each DelayAction to the Runnable built in registerDelayedAction. Entries are only ever
     * added, and cancelDelayedActions and scheduleDelayedActions both iterate over every entry.
     */
    private val delayedActions = HashMap<DelayAction, Runnable>()
    /**
     * Filled by addFadeOnScrollView while the page's actions run, and read only by setViewsAlpha.
     */
    private val viewsToFade: MutableList<View> = ArrayList()
    /**
     * registerStepIndicator adds at most one view per showPage call.
     */
    private val stepIndicators: MutableList<SolleVikHorizontalMultiPageContainerStepIndicatorView> =
        ArrayList()
    /**
     * Stays null until showPage creates the presenter; every method that dereferences it with !!
     * throws if called before then.
     */
    private var onboardingHandler: OnboardingActionHandler? = null

    /**
     * Set by setBackButtonAction, where a later call replaces the earlier action; closeWithAction
     * executes it.
     */
    private var pendingAction: ScreenAction? = null

    /**
     * Implemented by the container. This view routes finishing, visibility, animation and step
     * navigation through it, both directly and through the runner and the step controller built
     * below.
     */
    interface PageCallbacks {
        /**
         * Ask Container to finish itself.
         */
        fun closeOnBoarding(
            onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
            sku: String?,
            finishAffinity: Boolean
        )

        /**
         * Ask Container to set Container visibility.
         */
        fun setVisible(visible: Boolean)

        /**
         * Hands the actions collected on the page to the container.
         */
        fun prepareLayer(
            layer: PageLayer,
            @IntRange(from = 0) stepIndex: Int?,
            actions: List<ScreenAction>
        )

        /**
         * Ask Container to set page change animation duration.
         */
        fun setAnimationDuration(animationDurationMs: Int?)

        /**
         * Current Container Navigation Flow.
         */
        val navigationFlow: LayerNavigationFlow

        /**
         * Current Container [PlacementRequest].
         */
        val placementRequest: PlacementRequest

        /**
         * Current Container progress.
         */
        val currentStep: Int

        /**
         * Ask container to go to the step before the given one.
         *
         * @param stepIndex the step to go back from.
         */
        fun goToStepBefore(@IntRange(from = 1) stepIndex: Int)

        /**
         * Ask container to go to the step after the given one.
         */
        fun goToStepAfter(@IntRange(from = 0) stepIndex: Int)

        /**
         * Ask container to go to its last step.
         */
        fun goToLastStep()

        /**
         * Retrieve the current Container UUID.
         */
        val pageContainerUuid: String
    }

    /**
     * Keeps a choice target's selected state in step with the answers stored by
     * surveyInternalManager, rather than flipping it locally. For example, if the stored answer
     * ids for the question include the choice's answerId, the target becomes selected; otherwise
     * it is deselected.
     */
    private fun createSurveyChoiceListener(): PageControllerImpl.SurveyChoiceListener {
        return object : PageControllerImpl.SurveyChoiceListener {
            override fun onChoiceSelected(surveyChoiceAction: SurveyChoiceAction?) {
                val surveyInternalManager = SolleVikSdk.surveyInternalManager

                // Update view state based on new choice
                val choice = surveyChoiceAction!!.surveyChoice
                val identifier = choice.questionId
                val value: String = choice.answerId
                when (surveyChoiceAction.actionOnTargetType) {
                    SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                        // The target is looked up within this page's view tree only.
                        val target = findViewById<View>(surveyChoiceAction.targetResId)
                        val selectedAnswers = surveyInternalManager.getAnswerIds(identifier)
                        target.isSelected = selectedAnswers.contains(value)
                    }

                    SurveyChoiceAction.ActionOnTargetType.NOTHING -> Unit
                }
            }
        }
    }

    /**
     * Adapter the presenter uses to control this page's timers and videos, and to read or change
     * the container's step; navigation calls pass straight to the delegate.
     */
    private fun createOnboardingStepController(delegate: PageCallbacks): OnboardingStepController {
        return object : OnboardingStepController {

            override fun cancelDelayedActions() {
                // Cancels every pending post of the recorded runnables but keeps them in the map,
                // so a later scheduleDelayedActions() can schedule them again.
                for (delayedAction in delayedActions.keys) {
                    val runnable = delayedActions[delayedAction]
                    removeCallbacks(runnable)
                }
            }

            override fun pauseVideos() {
                for (videoReader in videoReaders.values) {
                    videoReader.pauseVideo()
                }
            }

            override fun setDuration(durationMs: Int?) {
                delegate.setAnimationDuration(durationMs)
            }

            /**
             * Posts each recorded runnable on this view with its own delay, e.g. a delayMs of 1500
             * runs it about 1.5 s later. Calling this twice without cancelDelayedActions in
             * between posts each runnable twice.
             */
            override fun scheduleDelayedActions() {
                for (delayedAction in delayedActions.keys) {
                    val runnable = delayedActions[delayedAction]
                    postDelayed(runnable, delayedAction.delayMs.toLong())
                }
            }

            override fun startVideos() {
                for (videoReader in videoReaders.values) {
                    videoReader.startVideo()
                }
            }

            /**
             * Read from the container on every access, so it reflects the current step rather than
             * the step this page was built with.
             */
            override val currentStep: Int
                @IntRange(from = 0)
                get() = delegate.currentStep

            override fun goToStepBefore(stepIndex: Int) {
                delegate.goToStepBefore(stepIndex)
            }

            // The target counts only when it and every parent view are visible.
            override fun containsTarget(@IdRes targetResId: Int): Boolean {
                // If the id is not found, result starts false. If the view is visible but any
                // ancestor is GONE or INVISIBLE, the loop sets false. The walk goes past this page
                // up to the first parent that is not a View.
                var view = findViewById<View>(targetResId)
                var result = view != null
                while (view != null) {
                    if (view.visibility != VISIBLE) {
                        result = false
                        break
                    }
                    val parentView = view.parent
                    if (parentView is View) {
                        view = parentView
                    } else {
                        break
                    }
                }
                return result
            }

            override fun goToStepAfter(@IntRange(from = 0) stepIndex: Int) {
                delegate.goToStepAfter(stepIndex)
            }

            override fun goToLastStep() {
                delegate.goToLastStep()
            }
        }
    }

    /**
     * Needs the context to be an Activity, or the cast throws. The runner gets this view as its
     * root plus the container's uuid and stepIndex, and its callbacks write into this view's
     * fields.
     */
    private fun createActionRunner(
        @IntRange(from = 0) stepIndex: Int?,
        delegate: PageCallbacks
    ): HorizontalPageViews {
        return HorizontalPageViews(
            context as Activity,
            delegate.placementRequest,
            delegate.navigationFlow,
            object : HorizontalPageViews.PageContainerCallbacks {
                override fun closeOnBoarding(
                    onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
                    sku: String?,
                    finishAffinity: Boolean
                ) {
                    delegate.closeOnBoarding(onBoardingSkipReason, sku, finishAffinity)
                }

                override fun setVisible(visible: Boolean) {
                    delegate.setVisible(visible)
                }

                override fun registerDelayedAction(
                    delayedAction: DelayAction,
                    executionContext: ActionHandler.ExecutionContext
                ) {
                    // The delayed action is only recorded here, not posted.
                    // scheduleDelayedActions() schedules it with its delayMs, and
                    // cancelDelayedActions() cancels it. A second DelayAction with an equal
                    // key replaces the earlier runnable. The runnable reads onboardingHandler when
                    // it runs, so it must not run before showPage has assigned the presenter.
                    delayedActions[delayedAction] = Runnable {
                        // Runs every candidate in list order, in the execution context captured
                        // when the action was registered.
                        for (nextAction in delayedAction.nextActionCandidates) {
                            onboardingHandler!!.executeActionInContext(nextAction, executionContext)
                        }
                    }
                }

                override fun openUrl(url: String) {
                    // Opened from this view's Activity context.
                    WebLauncher.open(context as Activity, url)
                }

                override fun setBackButtonAction(action: ScreenAction) {
                    pendingAction = action
                }

                // Reads the current text of a TextView on this page, e.g. so an action can use
                // what the user typed.
                override fun getTextViewText(@IdRes textViewId: Int): String {
                    val textView = findViewById<TextView>(textViewId)
                    return textView.text.toString()
                }

                override fun attachVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
                    // Keyed by the reader's view id; see videoReaders.
                    videoReaders[solleVikVideoReaderView.id] = solleVikVideoReaderView
                }

                override fun goToPreviousStep() {
                    // This and the two callbacks below need the presenter, so they only work once
                    // showPage has finished.
                    onboardingHandler!!.goToPreviousStep()
                }

                override fun addFadeOnScrollView(view: View) {
                    viewsToFade.add(view)
                }

                override fun goToLastStep(eventPayload: String) {
                    onboardingHandler!!.goToLastStep(eventPayload)
                }

                override fun submitSurvey(
                    surveyQuestionId: String?,
                    surveyAnswerIds: List<String>?,
                    eventPayload: String?,
                    animationDurationMs: Int?
                ) {
                    onboardingHandler!!.submitSurvey(
                        surveyQuestionId,
                        surveyAnswerIds,
                        eventPayload,
                        animationDurationMs
                    )
                }
            },
            this,
            delegate.pageContainerUuid,
            stepIndex
        )
    }

    /**
     * Combines the step controller, the layer, the already-collected actions, SDK-wide services
     * and a page listener made for the navigation flow. The context must be a
     * PageContainerActivity with a non-null page container, or the cast or !! throws.
     */
    private fun createPresenter(
        layer: PageLayer,
        @IntRange(from = 0) stepIndex: Int?,
        actions: List<ScreenAction>,
        page: DynamicConfiguration.Page,
        actionExecutor: ActionHandler,
        delegate: PageCallbacks
    ): OnboardingActionHandler {
        val navigationFlow = delegate.navigationFlow
        val pageListener = LayerPageListenerFactory.createPageListener(navigationFlow)
        return PageControllerImpl(
            createOnboardingStepController(delegate),
            layer,
            actions,
            SolleVikSdk.flowEventListener,
            SolleVikSdk.filterEvaluator,
            actionExecutor,
            SolleVikSdk.pageContainerAddOn,
            SolleVikSdk.scrollListenerHub,
            SolleVikSdk.inputManager,
            pageListener,
            SolleVikSdk.actionDispatcher,
            SolleVikSdk.layerWebPageManager,
            SolleVikSdk.surveyInternalManager,
            delegate.pageContainerUuid,
            delegate.placementRequest,
            page,
            (context as PageContainerActivity).getPageContainer()!!,
            SolleVikSdk.idGenerator,
            stepIndex,
            createSurveyChoiceListener()
        )
    }

    private fun collectActions(): List<ScreenAction> {
        // Scans this view's inflated tree for the actions declared in the page layout.
        return ActionCollector()
            .collectActions(this)
    }

    /**
     * Only the view with id ds_step_indicator_id counts, and only if it is a horizontal step
     * indicator; any other view with that id is ignored. findViewById returns the first match in
     * the tree.
     */
    private fun registerStepIndicator() {
        val stepIndicatorView =
            findViewById<View>(R.id.ds_step_indicator_id)
        if (stepIndicatorView !is SolleVikHorizontalMultiPageContainerStepIndicatorView) {
            return
        }
        stepIndicators.add(stepIndicatorView)
    }

    /**
     * Affects only the views collected through addFadeOnScrollView while the page's actions ran.
     */
    fun setViewsAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
        for (view in viewsToFade) {
            view.alpha = alpha
        }
    }

    val stepIndicatorViews: List<SolleVikHorizontalMultiPageContainerStepIndicatorView>
        get() = ArrayList(stepIndicators)

    fun executeAction(action: ScreenAction) {
        // Throws if called before showPage.
        onboardingHandler!!.executeAction(action)
    }

    /**
     * Returns false, doing nothing, when there is no presenter yet or no back-button action was
     * set. Otherwise it executes that action. FINISH_AFFINITY sets finishAffinity to true on it;
     * NOTHING and FINISH set it to false. For example, FINISH runs the stored action with
     * finishAffinity false and returns true.
     */
    fun closeWithAction(closeActionBehaviour: CloseAction.CloseActionBehaviour): Boolean {
        if (onboardingHandler == null) {
            return false
        }
        val action = pendingAction ?: return false
        val finishAffinity = when (closeActionBehaviour) {
            CloseAction.CloseActionBehaviour.NOTHING, CloseAction.CloseActionBehaviour.FINISH -> false
            CloseAction.CloseActionBehaviour.FINISH_AFFINITY -> true
        }
        FinishAction2.applyFinishAffinity(action, finishAffinity)
        onboardingHandler!!.executeAction(action)
        return true
    }

    /**
     * Must be called once before any presenter-backed method. The order of its steps matters:
     * inflate, run the actions, prepare the layer, register the step indicator, create the
     * presenter, then start media.
     */
    fun showPage(
        layer: PageLayer,
        @IntRange(from = 0) stepIndex: Int?,
        page: DynamicConfiguration.Page,
        delegate: PageCallbacks
    ) {
        when (val pageLayoutContent = page.pageLayoutContent) {
            is PageLayoutContent.PageFile -> {
                val pageViewInflater = ScreenInflater(context)
                // The page's file text is inflated directly into this view.
                pageViewInflater.inflateFile(pageLayoutContent.text, this)
            }

            is PageLayoutContent.ResourceLayout -> {
                val pageViewInflater = ScreenInflater(context)
                val pageLayout = context.resources.getLayout(pageLayoutContent.layoutId)
                // The layout parser is closed in finally, so it is released even if inflation
                // throws.
                try {
                    pageViewInflater.inflate(pageLayout, this)
                } finally {
                    pageLayout.close()
                }
            }
        }
        val actionRunner = createActionRunner(stepIndex, delegate)
        // The runner serves twice: its pageView executes the collected actions now, and its
        // pageContainer becomes the presenter's ActionHandler.
        val actionExecutor: ActionExecutor = actionRunner.pageView
        val actionHandler = actionRunner.pageContainer
        // Ties each executed action to this container's uuid and this page's uuid.
        val installationContext = ActionExecutor.InstallationContext(
            delegate.pageContainerUuid,
            page.pageUuid
        )
        // These actions run before onboardingHandler is assigned. During this loop, the runner's
        // callbacks fill videoReaders and viewsToFade. Callbacks that dereference the presenter
        // (goToPreviousStep, goToLastStep, submitSurvey) would throw if they fired here.
        val actions: List<ScreenAction> = collectActions()
        for (action in actions) {
            actionExecutor.execute(action, installationContext)
        }
        // The container receives the same list that was just executed and that the presenter gets
        // below.
        delegate.prepareLayer(layer, stepIndex, actions)
        registerStepIndicator()
        onboardingHandler = createPresenter(
            layer, stepIndex, actions,
            page, actionHandler, delegate
        )
        // Readers are found by walking the view tree, not through videoReaders, so readers never
        // passed to attachVideoReader are prepared too. This happens only after the presenter
        // exists.
        for (videoReader in Views.findViewsOfType(
            this,
            SolleVikVideoReaderView::class.java,
        )) {
            videoReader.prepare()
        }
        for (webView in Views.findViewsOfType(
            this,
            SolleVikWebView::class.java,
        )) {
            // Web content loads last, after the presenter exists.
            webView.loadContent()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null-safe call makes attaching before showPage a no-op.
        onboardingHandler?.onViewAttached()
    }

    override fun onDetachedFromWindow() {
        // The presenter is notified before the framework's detach handling runs.
        if (onboardingHandler != null) {
            onboardingHandler!!.onViewDetached()
        }
        super.onDetachedFromWindow()
    }

    fun onPageHidden() {
        // This and the lifecycle and action forwards below all throw if showPage has not yet run.
        onboardingHandler!!.onPageHidden()
    }

    fun onPageShown() {
        onboardingHandler!!.onPageShown()
    }

    fun pauseScreen() {
        onboardingHandler!!.onPause()
    }

    fun resumeScreen() {
        onboardingHandler!!.onResume()
    }

    @Throws(JSONException::class)
    fun executeEmbeddedUiAction(embeddedUiId: String, actionType: String, actionValue: String) {
        // May throw JSONException, which passes on to the caller unchanged.
        onboardingHandler!!.executeEmbeddedUiAction(embeddedUiId, actionType, actionValue)
    }

    fun openWebPage(webPageUrl: String, actionType: String, actionValue: String) {
        // Delegated to the presenter together with the action type and value.
        onboardingHandler!!.openWebPage(webPageUrl, actionType, actionValue)
    }
}
