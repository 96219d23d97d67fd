/*
 * execute forwards each action to install, which subclasses may override. Each branch decides when
 * the ActionHandler runs the action: at once, after a video completes, on a click, or when a
 * seek-bar drag ends. Some branches hand the action to ActionCallbacks instead. Every run gets a
 * fresh ExecutionContext from createContext. The origin is BACKGROUND when the binder starts the
 * run itself, and USER when a click or a seek-bar release starts it.
 */
package app.actions

import action.selection.TargetedAction
import analytics.tracking.OperationTracker
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import app.action.DelayAction
import app.action.FadeInAction
import app.action.HideAction
import app.action.ImageAction
import app.action.InjectBillingTextAction
import app.action.InjectInputTextAction
import app.action.InjectTextAction
import app.action.InputImageIdAction
import app.action.ReloadAction
import app.action.ScreenAction
import app.action.SetVideoLoopingAction
import app.action.SurveySeekBarAction
import app.action.TextInputAction
import app.action.VideoImageAction
import app.action.VideoReaderAction
import app.action.VisibilityConditionAction
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.config4.FlowEventListener
import app.config4.FlowEventListener.OperationLayer.OperationOrigin
import app.identity.IdGenerator
import app.input.InputManager
import app.screen.executor.ActionHandler
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import dynamicconfig.sync.SynchronizationManager
import placement.PlacementRequest
import survey.SurveyInternalManager

/**
 * Installs the actions collected from a page once it is inflated: a click on an action's target
 * runs it (the back button's action is handed to the host instead), delayed actions and video
 * readers go to the host, inputs and seek bars are bound, and injections and images are applied
 * at once. Show/hide, fade and input-image actions are left to the page's presenter.
 */
internal open class ActionBinder(
    protected val activity: Activity,
    protected val actionExecutor: ActionHandler,
    protected val addOn: ActionCallbacks,
    protected val listener: FlowEventListener,
    protected val container: ViewGroup,
    protected val inAppProductDetailsProvider: InAppProductLookup,
    protected val inputManager: InputManager,
    protected val layerOperationManager: OperationTracker,
    protected val surveyInternalManager: SurveyInternalManager,
    protected val dynamicConfigurationSynchronizationManager: SynchronizationManager,
    protected val uuidManager: IdGenerator,
    protected val placementRequest: PlacementRequest,
    protected val pageContainerUuid: String
) : ActionExecutor {

    /**
     * These are hooks on the host for the actions the binder does not run itself; each is called
     * during install.
     */
    interface ActionCallbacks {
        fun setBackButtonAction(action: ScreenAction)
        fun scheduleDelayedAction(delayedAction: DelayAction, executionContext: ActionHandler.ExecutionContext)
        fun configureVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView)
    }

    fun interface InAppProductLookup {
        fun findProductDetails(inAppProductId: InAppProductId): InAppProductDetails?
    }

    /**
     * This is the ActionExecutor entry point; it always delegates to install, so subclasses change
     * behaviour there.
     */
    override fun execute(action: ScreenAction, installationContext: ActionExecutor.InstallationContext) =
        install(action, installationContext)

    open fun install(action: ScreenAction, installationContext: ActionExecutor.InstallationContext) {
        // The when branches are checked in order, with TargetedAction last as the catch-all. If
        // one of the earlier types is also a TargetedAction, its earlier branch wins and it is
        // never bound to a click.
        when (action) {
            is DelayAction -> addOn.scheduleDelayedAction(action, createContext(installationContext, OperationOrigin.BACKGROUND))
            is VideoReaderAction -> addOn.configureVideoReader(action.view).also {
                // This runs only after configureVideoReader has returned, because also executes
                // its block after the call.
                actionExecutor.execute(action, createContext(installationContext, OperationOrigin.BACKGROUND))
            }
            is ReloadAction -> container.findViewById<SolleVikVideoReaderView>(action.targetResId).addOnCompletionListener {
                // This runs on every completion of the reader found by the target id, so a video
                // that completes three times runs the action three times. The reader is not
                // null-checked, so that id must exist in the container.
                actionExecutor.execute(action, createContext(installationContext, OperationOrigin.BACKGROUND))
            }
            is TextInputAction -> action.bindInput(container.findViewById<EditText>(action.targetResId), inputManager)
            is SurveySeekBarAction -> bindSeekBar(action, installationContext)
            is InjectTextAction, is InjectBillingTextAction, is InjectInputTextAction, is ImageAction,
            is VideoImageAction, is SetVideoLoopingAction ->
                actionExecutor.execute(action, createContext(installationContext, OperationOrigin.BACKGROUND))
            is VisibilityConditionAction, is FadeInAction, is HideAction, is InputImageIdAction -> {}
            is TargetedAction ->
                if (action.targetResId == R.id.ds_back_button_id) {
                    // The back button gets no click listener; the action goes to the host instead.
                    addOn.setBackButtonAction(action)
                } else {
                    // The safe call skips a target that is not in this container; such an action
                    // is then never run by a click.
                    container.findViewById<View>(action.targetResId)?.setOnClickListener {
                        // A new context is built per click, so each click gets its own request
                        // factory with the USER origin.
                        actionExecutor.execute(action, createContext(installationContext, OperationOrigin.USER))
                    }
                }
        }
    }

    /**
     * Binds the seek bar to the survey question, then runs the action only when a drag ends. A
     * drag from 2 to 7 runs it once, not once per step.
     */
    private fun bindSeekBar(action: SurveySeekBarAction, installationContext: ActionExecutor.InstallationContext) {
        val seekBar = container.findViewById<SeekBar>(action.targetResId)
        SurveySeekBarAction.bindSeekBar(seekBar, surveyInternalManager, action.surveyQuestionId)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) =
                actionExecutor.execute(action, createContext(installationContext, OperationOrigin.USER))
        })
    }

    /**
     * The context copies the installation's container and page ids, and gives the request factory
     * the id generator and the origin.
     */
    protected fun createContext(
        installationContext: ActionExecutor.InstallationContext,
        origin: OperationOrigin
    ) = ActionHandler.ExecutionContext(
        installationContext.pageContainerId,
        installationContext.pageId,
        ScreenAction.ExecutionRequestFactory(uuidManager, origin)
    )
}
