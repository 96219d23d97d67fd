/*
 * Hosts one dynamic page inside a FrameLayout that also has a loader overlay, and connects it to a
 * SinglePageScreenPresenter that runs its actions. bindPlacement must run first. It builds a
 * SinglePageViewHolder whose callbacks write into this view's shared state: delayed-action
 * runnables, video readers keyed by view id, and the back-button action. It then builds the
 * presenter from the holder's loaded actions and action executor. The ScreenEvents handed to the
 * presenter schedule or cancel those runnables and start or pause those videos. A lifecycle
 * observer, added on attach and removed on detach, forwards activity pause and resume to the
 * presenter.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import app.action.DelayAction
import app.action.FinishAction2
import app.action.ScreenAction
import app.action.SurveyChoiceAction
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.close_action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import pages.navigation.DynamicConfiguration
import app.screen.executor.ActionHandler
import navigation.layer.LayerNavigationFlow
import org.json.JSONException
import page.LayerPageListenerFactory
import placement.PlacementRequest
import screen.render.ActionHandler as PageController
import screen.render.ScreenEvents
import app.sdk2.SolleVikSdk
import com.ralvalor.android.sdk.dynamic_screen.internal.web.WebLauncher
import inflater.ScreenInflater

internal class PageContainerSinglePageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives finishScreen requests from the page; the finishAffinity flag is passed through
     * unchanged.
     */
    fun interface CloseListener {
        fun onClose(finishAffinity: Boolean)
    }

    /**
     * Because this view is passed as root, the layout is attached to it and the returned view is
     * this container itself, so the lookups below search its children.
     */
    private val rootView: View = inflate(context, R.layout.page_container_single_page_view, this)
    private val contentContainer: ViewGroup = rootView.findViewById(R.id.page_container_single_page_view_content)
    private val overlayView: View = rootView.findViewById(R.id.page_container_single_page_view_loader)
    private val progressBar: ProgressBar = rootView.findViewById<ProgressBar>(R.id.page_container_single_page_view_progress_bar).apply {
        indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Null until bindPlacement runs; every !! use below depends on that call order.
     */
    private var pageController: PageController? = null
    /**
     * Set by the page's back-button callback and never cleared here, so handleCloseAction can
     * replay it.
     */
    private var pendingAction: ScreenAction? = null
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * Runnables are built when the page registers a delay but posted only by
     * scheduleDelayedActions, so registering alone starts no timer; registering an equal
     * DelayAction again replaces its runnable.
     */
    private val delayedActions = HashMap<DelayAction, Runnable>()
    /**
     * Keyed by view id, so if two readers share an id, only the last one attached is started or
     * paused.
     */
    private val videoReaders = HashMap<Int, SolleVikVideoReaderView>()
    private var listener: CloseListener? = null

    fun setListener(listener: CloseListener?) {
        this.listener = listener
    }

    /**
     * For TOGGLE_SELECTED, the target view is marked selected exactly when the stored answers for
     * the question contain this answer, so it mirrors the survey manager's state rather than
     * flipping on its own; the target id must resolve inside the page content.
     */
    private fun createSurveyChoiceListener() = object : SinglePageScreenPresenter.SurveyChoiceListener {
      override fun onSurveyChoice(surveyChoiceAction: SurveyChoiceAction) {
        val surveyInternalManager = SolleVikSdk.surveyInternalManager
        val key = surveyChoiceAction.surveyChoice.questionId
        val value = surveyChoiceAction.surveyChoice.answerId
        when (surveyChoiceAction.actionOnTargetType) {
            SurveyChoiceAction.ActionOnTargetType.NOTHING -> {
                // Do nothing.
            }
            SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                val view = contentContainer.findViewById<View>(surveyChoiceAction.targetResId)
                view.isSelected = surveyInternalManager.getAnswerIds(key).contains(value)
            }
        }
      }
    }

    private fun createUiCallbacks(): SinglePageViewHolder.PageAddOn {
        return object : SinglePageViewHolder.PageAddOn {
            override fun finishScreen(finishAffinity: Boolean) {
                listener?.onClose(finishAffinity)
            }
            /**
             * true shows the loader overlay; false uses GONE, which removes it from layout as well
             * as from sight.
             */
            override fun setVisible(visible: Boolean) {
                if (visible) {
                    overlayView.visibility = View.VISIBLE
                } else {
                    overlayView.visibility = View.GONE
                }
            }

            override fun registerDelayedAction(delayedAction: DelayAction, executionContext: ActionHandler.ExecutionContext) {
                // The runnable runs each next candidate in order through the presenter, with the
                // execution context captured at registration.
                delayedActions[delayedAction] = Runnable {
                    delayedAction.nextActionCandidates.forEach { action ->
                        pageController!!.runAction(action, executionContext)
                    }
                }
            }

            override fun openUrl(url: String) {
                // Requires the view's context to be an Activity; the same cast appears in the
                // lifecycle observer and createPage.
                val activity = context as Activity
                WebLauncher.open(activity, url)
            }

            override fun setBackButtonAction(action: ScreenAction) {
                pendingAction = action
            }

            /**
             * Expects the id to name a TextView inside the page content.
             */
            override fun getText(@IdRes textViewId: Int): String {
                val textView: TextView = contentContainer.findViewById(textViewId)
                return textView.text.toString()
            }

            override fun attachVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
                videoReaders[solleVikVideoReaderView.id] = solleVikVideoReaderView
            }
        }
    }

    private fun createPlaybackCallbacks(): ScreenEvents {
        return object : ScreenEvents {
            /**
             * Removes each runnable from the container's message queue but keeps it in the map, so
             * a later scheduleDelayedActions posts the same runnables again.
             */
            override fun cancelDelayedActions() {
                delayedActions.keys.forEach { delayedAction ->
                    contentContainer.removeCallbacks(delayedActions[delayedAction])
                }
            }

            override fun pauseVideos() {
                videoReaders.values.forEach { videoReader ->
                    videoReader.pauseVideo()
                }
            }

            override fun scheduleDelayedActions() {
                // Each post restarts from the full delayMs; for example, a 3000 ms delay cancelled
                // after 2000 ms waits another 3000 ms once rescheduled.
                delayedActions.keys.forEach { delayedAction ->
                    contentContainer.postDelayed(delayedActions[delayedAction], delayedAction.delayMs)
                }
            }

            override fun startVideos() {
                videoReaders.values.forEach { videoReader ->
                    videoReader.startVideo()
                }
            }
        }
    }

    /**
     * Forwards the host activity's pause and resume to the presenter, and does nothing while
     * pageController is still null.
     */
    private fun createLifecycleObserver(context: Context) = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            pageController?.onPause(context as Activity)
        }

        override fun onResume(owner: LifecycleOwner) {
            pageController?.onResume(context as Activity)
        }
    }

    private fun createPage(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer,
    ): SinglePageViewHolder {
        // The holder receives contentContainer and the UI callbacks, which are its only route to
        // this view's overlay, its maps and the close listener.
        val activity = context as Activity
        val pageAddOn = createUiCallbacks()
        val screenInflater = ScreenInflater(context)
        return SinglePageViewHolder(
            activity,
            placementRequest,
            layerNavigationFlow,
            pageAddOn,
            contentContainer,
            screenInflater,
            pageContainer
        )
    }

    private fun createPageController(
        actions: List<ScreenAction>,
        actionExecutor: ActionHandler,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer,
    ): PageController {
        // The playback callbacks act on the maps filled through createUiCallbacks; the other
        // managers are read from SolleVikSdk when this method runs.
        val pageListener = LayerPageListenerFactory.createPageListener(layerNavigationFlow)
        val screenEvents = createPlaybackCallbacks()
        val dsdk = SolleVikSdk
        return SinglePageScreenPresenter(
            screen = screenEvents,
            actions = actions,
            actionExecutor = actionExecutor,
            filterEvaluator = dsdk.filterEvaluator,
            inputInternalManager = dsdk.inputManager,
            layerPageManager = pageListener,
            layerEmbeddedViewManager = dsdk.actionDispatcher,
            layerWebPageManager = dsdk.layerWebPageManager,
            pageContainerManagerInternal = dsdk.pageContainerAddOn,
            surveyInternalManager = dsdk.surveyInternalManager,
            pageContainer = pageContainer,
            uuidManager = dsdk.idGenerator,
            addOn = createSurveyChoiceListener()
        )
    }

    override fun onAttachedToWindow() {
        // Requires an AppCompatActivity context and a prior bindPlacement, since lifecycleObserver
        // is only created there.
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver!!)
    }

    override fun onDetachedFromWindow() {
        // Removes the same observer instance that onAttachedToWindow added.
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver!!)
    }

    fun executeAction(action: ScreenAction) {
        pageController!!.executeAction(action)
    }

    /**
     * Returns true only when setBackButtonAction has stored an action. That action is not cleared
     * afterwards, so each later close executes it again.
     */
    fun handleCloseAction(closeActionBehaviour: CloseAction.CloseActionBehaviour): Boolean {
        pendingAction?.also { pendingAction ->
            val finishAffinity = when (closeActionBehaviour) {
                CloseAction.CloseActionBehaviour.NOTHING -> false
                CloseAction.CloseActionBehaviour.FINISH -> false
                CloseAction.CloseActionBehaviour.FINISH_AFFINITY -> true
            }
            // NOTHING and FINISH both map to false, so only FINISH_AFFINITY passes true, together
            // with the stored action, to FinishAction2.applyFinishAffinity before the action runs.
            FinishAction2.applyFinishAffinity(pendingAction, finishAffinity)
            pageController!!.executeAction(pendingAction)
            return true
        }
        return false
    }

    @Throws(JSONException::class)
    fun executeEmbeddedUiAction(embeddedUiId: String, actionType: String, actionValue: String) {
        pageController!!.handleEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    fun executeWebPageAction(webPageUrl: String, actionType: String, actionValue: String) {
        pageController!!.handleWebAction(webPageUrl, actionType, actionValue)
    }

    fun bindPlacement(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer
    ) {
        // Created here so that onAttachedToWindow can register it, which is why binding must come
        // before attachment.
        lifecycleObserver = createLifecycleObserver(context)
        // Both locals are assigned inside the also block; a null result from load() becomes an
        // empty list for the presenter.
        val actions: List<ScreenAction>
        // This local holds the view holder's action executor, which becomes the ActionHandler
        // passed to createPageController.
        val actionExecutor: ActionHandler
        // The view holder itself is not kept; only its page actions and action executor are taken
        // from it.
        createPage(
            placementRequest,
            layerNavigationFlow,
            pageContainer
        ).also { pageViewHolder ->
            actions = pageViewHolder.screenLoader.load().orEmpty()
            actionExecutor = pageViewHolder.actionExecutor
        }
        // Assigned last, so pageController is still null while the holder is built; delayed-action
        // runnables registered then only dereference it later, when they run.
        this.pageController = createPageController(
            actions,
            actionExecutor,
            layerNavigationFlow,
            pageContainer
        )
    }
}
