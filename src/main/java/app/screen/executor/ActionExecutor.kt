/*
 * Turns screen actions into effects on one page container. execute matches each ScreenAction to a
 * handler, and the handler changes views in container, writes input or survey state, calls
 * account, billing, permission or ad services, or navigates and closes. Most handlers then pick
 * follow-up actions from the action's nextActionCandidates through actionPrioritizer, either the
 * single best one or the whole filtered list, and feed them back into execute with the same
 * ExecutionContext, so a chain runs depth-first. Handlers that wait on a service show the host
 * through addOn.setVisible(true), read executionContext.operationChain up front and continue
 * inside the callback, where they hide the host again, often record the outcome with
 * layerOperationManager, and only then run any follow-ups.
 */
package app.screen.executor

import app.action.BackAction
import app.action.ContinueAction2
import app.action.DismissAction
import app.action.EventAction
import app.action.FadeInAction
import app.action.FinishAction2
import app.action.HideAction
import app.action.ImageAction
import app.action.InjectBillingTextAction
import app.action.InjectInputTextAction
import app.action.InjectTextAction
import app.action.InputImageIdAction
import app.action.InputImageImportAction
import app.action.NavigateAction
import app.action.NavigateNextAction
import app.action.OfferPremiumPassAction
import app.action.OnBoardingCompleteAction
import app.action.OpenUrlAction
import app.action.PurchaseAction
import app.action.RegisterAppleAction
import app.action.RegisterFacebookAction
import app.action.RegisterGoogleAction
import app.action.RegisterWithoutPasswordAction
import app.action.ReloadAction
import app.action.RequestMagicLinkAction
import app.action.RequestPermissionAction
import app.action.ReturnToAppAction
import app.action.ScreenAction
import app.action.SetStatusAction
import app.action.SetVideoLoopingAction
import app.action.SubmitMagicLinkCodeAction
import app.action.SurveyChoiceAction
import app.action.SurveySeekBarAction
import app.action.VideoImageAction
import app.action.VideoReaderAction
import app.action.VisibilityConditionAction
import account.AccountDelegate
import app.account.AccountProvider
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.config2.AppConfig
import app.config4.BillingClient2
import app.config4.FlowEventListener
import app.config4.ImageLoader
import app.config4.LoginMethod
import app.config4.Operation
import app.config4.SurveyChoice
import app.input.InputManager
import app.garnelin.PatchDownloader
import onboarding.OnBoardingManager
import app.close_action.CloseAction.CloseActionBehaviour
import permission.PermissionManager
import app.screen.executor.ActionHandler.ExecutionContext
import survey.SurveyInternalManager
import app.threading.Scheduler
import app.time.TimeManager
import app.worker.TaskRunnerFactory
import app.identity.IdGenerator
import action.selection.ActionSelector
import analytics.tracking.OperationTracker
import navigation.layer.LayerNavigationApi
import placement.PlacementRequest
import dynamicconfig.sync.SynchronizationManager
import asset.loading.DistantAssetLoadListener

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.IdRes

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RequestOneTimeCodeAction
import com.ralvalor.android.sdk.dynamic_screen.action.SubmitOneTimeCodeAction
import com.ralvalor.android.sdk.dynamic_screen.action.TextSource
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * Executes the actions of one page container. pageContainerUuid and placementRequest identify that
 * container in every listener call and in navigation, and container is the view tree that
 * findViewById searches for each targetResId. The class is open, and executeActions,
 * layerOperationManager and surveyInternalManager are protected, so a subclass can reuse them.
 * forceEdgeToEdge is read only when the next PageContainerActivity is started.
 */
internal open class ActionExecutor(
    private val activity: Activity,
    private val actionPrioritizer: ActionSelector,
    private val addOn: PageHost,
    private val adsRewardDelegate: Operation,
    private val baseConfig: AppConfig,
    private val billingDelegate: BillingClient2,
    private val container: ViewGroup,
    private val distantAssetPerformanceTrackingManager: DistantAssetLoadListener,
    private val imageLoader: ImageLoader,
    private val inputImageImportActivityManager: ImageImporter,
    private val inputInternalManager: InputManager,
    private val inAppProductDetailsProvider: InAppProductProvider,
    private val onBoardingManager: OnBoardingManager,
    private val layerNavigationFlowManager: LayerNavigationApi,
    protected val layerOperationManager: OperationTracker,
    private val mainThreadPost: Scheduler,
    private val networkManager: PatchDownloader,
    private val workerThreadManager: TaskRunnerFactory,
    private val listener: FlowEventListener,
    private val permissionManager: PermissionManager,
    private val timeManager: TimeManager,
    private val uuidManager: IdGenerator,
    protected val surveyInternalManager: SurveyInternalManager,
    private val dynamicConfigurationSynchronizationManager: SynchronizationManager,
    private val placementRequest: PlacementRequest,
    private val pageContainerUuid: String,
    private val accountDelegate: AccountDelegate,
    private val forceEdgeToEdge: Boolean
) : ActionHandler {

    /**
     * Host calls the executor needs. setVisible(true) is called before a pending account, billing
     * or ad request, and setVisible(false) is called when that request's callback reports back.
     * getTextViewText reads the current text of a view by resource id for email, password and code
     * fields. close ends the container with a completion type, an optional sku and the
     * finishAffinity flag, all passed through unchanged.
     */
    interface PageHost {
        fun setVisible(visible: Boolean)
        fun openUrl(url: String)
        fun getTextViewText(@IdRes textViewId: Int): String
        fun close(
            closeReason: FlowEventListener.CompletionType,
            sku: String?,
            finishAffinity: Boolean
        )
    }

    /**
     * Looks up product details for billing text injection. A null result means no details are
     * known for that id, and both injection handlers pass that null straight through to the
     * injection code.
     */
    interface InAppProductProvider {
        fun getProduct(inAppProductId: InAppProductId): InAppProductDetails?
    }

    /**
     * Starts a social login with the GOOGLE provider. The callback object overrides only onError,
     * which hides the host, records a failed GOOGLE login with a BACKGROUND request and reports
     * false to action.completion.
     */
    private fun handleGoogleLogin(
        action: LoginGoogleAction,
        executionContext: ExecutionContext
    ) {
        addOn.setVisible(true)
        // Read once, before the request starts; the callback later builds its tracking request
        // from this value rather than reading the context again.
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.loginWithSocial(
            AccountProvider.GOOGLE,
            object : AccountDelegate.SocialLoginCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.GOOGLE
                    )
                    // completion(false) comes last, after the host is hidden and the failure is
                    // recorded.
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Starts the target page container first, then runs every filtered candidate in list order,
     * not just the best one. These follow-ups run against this executor's container as soon as the
     * start request returns.
     */
    private fun handleNavigate(
        action: NavigateAction,
        executionContext: ExecutionContext
    ) {
        navigateToPage(action.navigationTarget)
        actionPrioritizer.filterCandidates(action.nextActionCandidates).forEach { nextAction ->
            execute(nextAction, executionContext)
        }
    }

    /**
     * Uses billingDelegate.initialize as the offer step. When onDone fires, it hides the host,
     * records that the premium pass was offered, tags close and return-to-app follow-ups with
     * OFFER_PREMIUM_PASS_COMPLETED and then runs all of them.
     */
    private fun handleOfferPremiumPass(
        action: OfferPremiumPassAction,
        executionContext: ExecutionContext
    ) {
        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        billingDelegate.initialize(object : BillingClient2.InitCallback {
            override fun onDone() {
                addOn.setVisible(false)
                layerOperationManager.trackPremiumPassOffered(
                    operationRequestBuilder.createRequest(
                        executionContext,
                        FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                    )
                )
                // The reason is written onto the candidate objects themselves before they run, so
                // handleCloseAction and handleReturnToApp report it. For example, candidates
                // [FinishAction2, SetStatusAction] leave the FinishAction2 closing with
                // OFFER_PREMIUM_PASS_COMPLETED and the SetStatusAction untouched. The assignment
                // stays on those objects, so a later run of the same action object still carries
                // this reason.
                val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
                candidates.forEach {
                    if (it is FinishAction2) {
                        it.closeReason = FlowEventListener.CompletionType.OFFER_PREMIUM_PASS_COMPLETED
                    } else if (it is ReturnToAppAction) {
                        it.returnToAppReason = FlowEventListener.ReturnToAppReason.OFFER_PREMIUM_PASS_COMPLETED
                    }
                }
                executeActions(action, candidates, executionContext)
            }
        })
    }

    /**
     * Marks onboarding complete no more than once per OnBoardingManager state. The
     * ON_BOARDING_MARKED_COMPLETED synchronization and the tracking event happen only when
     * isCompleted returned false. The best follow-up runs in both cases, so a repeat only re-runs
     * that follow-up.
     */
    private fun handleOnBoardingCompleted(
        action: OnBoardingCompleteAction,
        executionContext: ExecutionContext
    ) {
        if (!onBoardingManager.isCompleted()) {
            onBoardingManager.markCompleted()
            dynamicConfigurationSynchronizationManager.synchronize(
                SynchronizationManager.SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED
            )
            val operationRequestBuilder = executionContext.operationChain
            layerOperationManager.trackOnboardingCompleted(
                operationRequestBuilder.createRequest(
                    executionContext,
                    FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                )
            )
        }
        // selectBest yields one candidate or null; with null, the chain ends here.
        actionPrioritizer.selectBest(action.nextActionCandidates)?.let {
            execute(it, executionContext)
        }
    }

    /**
     * Reports the URL to the listener with the placement data and this container's uuid, then asks
     * the host to open it. The best follow-up runs right after, without waiting for the page.
     */
    private fun handleOpenUrl(
        action: OpenUrlAction,
        executionContext: ExecutionContext
    ) {
        val url = action.url
        listener.onWebPageLoaded(
            FlowEventListener.AllLayersData(placementRequest),
            pageContainerUuid,
            url
        )
        addOn.openUrl(url)

        actionPrioritizer.selectBest(action.nextActionCandidates)?.let {
            execute(it, executionContext)
        }
    }

    /**
     * Sends a permission request through PermissionManager's single callback slot and continues
     * from the result. The granted flag picks which candidate list action.selectNextActions
     * returns, and only the best entry of that list runs.
     */
    private fun handlePermissionRequest(
        action: RequestPermissionAction,
        executionContext: ExecutionContext
    ) {
        val permissionNames = action.permissionNames
        val operationRequestBuilder = executionContext.operationChain
        val callback = object : PermissionManager.Callback {
            // The names tracked are the ones delivered with the result, because this parameter
            // shadows the outer permissionNames.
            override fun onResult(permissionNames: List<String>, granted: Boolean) {
                // Clears the shared slot first, so results of later requests are not delivered to
                // this finished one.
                permissionManager.setCallback(null)
                layerOperationManager.trackPermissionsResult(
                    operationRequestBuilder.createRequest(
                        executionContext,
                        FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                    ),
                    permissionNames,
                    granted
                )
                val nextActions = action.selectNextActions(granted)
                actionPrioritizer.selectBest(nextActions)?.let {
                    execute(it, executionContext)
                }
            }
        }
        // Registered before the request is made, so a result that arrives at once still finds this
        // callback.
        permissionManager.setCallback(callback)
        permissionManager.requestPermissions(activity, permissionNames)
    }

    /**
     * Registers with email and password, each taken either from a raw value in the action or from
     * a view's current text, together with the terms checkbox state read at call time. On error it
     * records a failed MWM registration, hides the host and reports false to action.completion;
     * the callback object overrides nothing else.
     */
    private fun handleRegister(
        action: RegisterAction,
        executionContext: ExecutionContext
    ) {
        // TextSource has two cases here. RawTextSource supplies the value directly, while
        // ResIdTextSource reads it from the view with that id when the action runs, so any edits
        // the user made before triggering it are included.
        val email =
            when (val emailTextSource = action.emailTextSource) {
                is TextSource.RawTextSource -> emailTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(emailTextSource.resId)
            }

        val password =
            when (val passwordTextSource = action.passwordTextSource) {
                is TextSource.RawTextSource -> passwordTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(passwordTextSource.resId)
            }

        // Example: a checked box with termsAcceptanceCheckboxInverse true gives Unchecked; a
        // resource id of 0 gives NoCheckbox whatever the inverse flag says.
        val acceptedCheckboxState = resolveCheckboxState(
            action.termsAcceptanceCheckboxResId,
            action.termsAcceptanceCheckboxInverse
        )

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.registerWithEmail(
            email,
            password,
            acceptedCheckboxState,
            object : AccountDelegate.EmailRegisterCallback {
                override fun onError(errorMessage: String) {
                    layerOperationManager.trackRegisterFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.MWM
                    )
                    addOn.setVisible(false)
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Social registration with the APPLE provider and the resolved terms state. Its error callback
     * hides the host and records a failed APPLE registration; unlike the login handlers, it calls
     * no completion on the action.
     */
    private fun handleAppleRegister(
        action: RegisterAppleAction,
        executionContext: ExecutionContext
    ) {
        val acceptedCheckboxState = resolveCheckboxState(
            action.termsAcceptanceCheckboxResId,
            action.termsAcceptanceCheckboxInverse
        )

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.registerWithSocial(
            AccountProvider.APPLE,
            acceptedCheckboxState,
            object : AccountDelegate.SocialRegisterCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackRegisterFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.APPLE
                    )
                }
            }
        )
    }

    /**
     * Same flow as handleAppleRegister, with the FACEBOOK provider and LoginMethod.FACEBOOK in the
     * failure record.
     */
    private fun handleFacebookRegister(
        action: RegisterFacebookAction,
        executionContext: ExecutionContext
    ) {
        val acceptedCheckboxState = resolveCheckboxState(
            action.termsAcceptanceCheckboxResId,
            action.termsAcceptanceCheckboxInverse
        )

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.registerWithSocial(
            AccountProvider.FACEBOOK,
            acceptedCheckboxState,
            object : AccountDelegate.SocialRegisterCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackRegisterFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.FACEBOOK
                    )
                }
            }
        )
    }

    /**
     * Same flow as handleAppleRegister, with the GOOGLE provider and LoginMethod.GOOGLE in the
     * failure record.
     */
    private fun handleGoogleRegister(
        action: RegisterGoogleAction,
        executionContext: ExecutionContext
    ) {
        val acceptedCheckboxState = resolveCheckboxState(
            action.termsAcceptanceCheckboxResId,
            action.termsAcceptanceCheckboxInverse
        )

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.registerWithSocial(
            AccountProvider.GOOGLE,
            acceptedCheckboxState,
            object : AccountDelegate.SocialRegisterCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackRegisterFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.GOOGLE
                    )
                }
            }
        )
    }

    /**
     * Registers with the email read from the view action.emailResId, "" as the password argument
     * and the resolved terms state. A failure hides the host and is recorded as an MWM
     * registration failure.
     */
    private fun handleMwmSignIn(
        action: RegisterWithoutPasswordAction,
        executionContext: ExecutionContext
    ) {
        val acceptedCheckboxState = resolveCheckboxState(
            action.termsAcceptanceCheckboxResId,
            action.termsAcceptanceCheckboxInverse
        )

        val email = addOn.getTextViewText(action.emailResId)

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.registerWithEmail(
            email,
            "",
            acceptedCheckboxState,
            object : AccountDelegate.EmailRegisterCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackRegisterFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.MWM
                    )
                }
            }
        )
    }

    /**
     * Requests a one-time code for the resolved email. No tracking request is built here; an error
     * hides the host and reports false to action.completion.
     */
    private fun handleRequestOneTimeCode(
        action: RequestOneTimeCodeAction,
        executionContext: ExecutionContext
    ) {
        val email =
            when (val emailTextSource = action.emailTextSource) {
                is TextSource.RawTextSource -> emailTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(emailTextSource.resId)
            }
        addOn.setVisible(true)
        accountDelegate.requestOneTimeCode(
            email,
            object : AccountDelegate.OneTimeCodeRequestCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Passes the email read from action.emailResId, together with action.destinationUrl, to
     * accountDelegate.setCredentials. An error only hides the host; nothing is tracked and no
     * follow-up runs from this handler.
     */
    private fun handleSetCredentials(action: RequestMagicLinkAction, executionContext: ExecutionContext) {
        val email = addOn.getTextViewText(action.emailResId)
        val token = action.destinationUrl
        addOn.setVisible(true)
        accountDelegate.setCredentials(email, token, object : AccountDelegate.CredentialsCallback {
            override fun onError(errorMessage: String) {
                addOn.setVisible(false)
            }
        })
    }

    /**
     * Notifies the listener with the action's returnToAppReason, stops the layer navigation flow
     * and closes the host with RETURN_TO_APP_BUTTON_CLICKED whatever that reason is. The close
     * type therefore stays fixed, while the listener sees the specific reason, such as
     * OFFER_PREMIUM_PASS_COMPLETED set by handleOfferPremiumPass.
     */
    private fun handleReturnToApp(
        action: ReturnToAppAction,
        executionContext: ExecutionContext
    ) {
        listener.onReturnToApp(
            FlowEventListener.AllLayersData(placementRequest),
            pageContainerUuid,
            action.returnToAppReason
        )
        layerNavigationFlowManager.stopFlow()
        addOn.close(
            FlowEventListener.CompletionType.RETURN_TO_APP_BUTTON_CLICKED,
            sku = null,
            finishAffinity = false
        )
        // The best follow-up still runs after the close request has been made.
        actionPrioritizer.selectBest(action.nextActionCandidates)?.let {
            execute(it, executionContext)
        }
    }

    /**
     * Stores action.status under action.key before the follow-ups run, so visibility or injection
     * actions later in the chain, which receive inputInternalManager, can read the new value.
     */
    private fun handleSetStatus(
        action: SetStatusAction,
        executionContext: ExecutionContext
    ) {
        inputInternalManager.setBoolean(action.key, action.status)
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    private fun handleSetVideoLooping(
        action: SetVideoLoopingAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        // findViewById returns null for an id that is not in container, and the call on the next
        // line then throws; the other view lookups in this class share this rule.
        val videoView = container.findViewById<SolleVikVideoReaderView>(viewId)
        videoView.setVideoLooping(action.videoLooping)
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Makes the target visible and brings its alpha to 1. Example: fadeInDurationInMilli 300
     * animates from the current alpha to 1 over 300 ms, while 0 or a negative value sets alpha to
     * 1 at once. Follow-ups start immediately rather than when the animation ends.
     */
    private fun handleShowView(
        action: FadeInAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        val targetedView = container.findViewById<View>(viewId)
        targetedView.visibility = View.VISIBLE
        val fadeInDurationInMillis = action.fadeInDurationInMilli
        if (fadeInDurationInMillis > 0) {
            targetedView.animate()
                .alpha(1.0f)
                .setDuration(fadeInDurationInMillis.toLong())
                .start()
        } else {
            targetedView.alpha = 1.0f
        }
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    private fun handleShowHideWithConditions(
        action: VisibilityConditionAction,
        executionContext: ExecutionContext
    ) {
        // The back button id is rejected before any view is touched, so neither a visibility
        // change nor any follow-up happens for it.
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "ShowHideWithInputsConditionsAction should not target back button"
            )
        }
        val targetedView = container.findViewById<View>(action.targetResId)
        // The action decides the target's visibility from the current input and survey state it is
        // given.
        action.updateVisibility(targetedView, inputInternalManager, surveyInternalManager)

        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Shows the target's text unmasked by switching it to HideReturnsTransformationMethod, then
     * runs the follow-ups.
     */
    private fun handleShowPassword(
        action: NavigateNextAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        val textView = container.findViewById<TextView>(viewId)
        // The caret is saved before the transformation method changes and put back afterwards,
        // because setting a new one resets an EditText's selection. For a plain TextView the -1 is
        // never applied.
        val cursorPosition = if (textView is EditText) textView.selectionStart else -1
        textView.transformationMethod = HideReturnsTransformationMethod.getInstance()
        if (textView is EditText) {
            textView.setSelection(cursorPosition)
        }
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Reads the code from the view whose id is action.code and submits it. On error it hides the
     * host and records a failed MWM_CONNECTION_CODE login; this handler calls no completion and
     * runs no follow-up.
     */
    private fun handleMwmConnectionCode(
        action: SubmitMagicLinkCodeAction,
        executionContext: ExecutionContext
    ) {
        val token = addOn.getTextViewText(action.code)
        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.submitMagicLinkCode(
            token,
            object : AccountDelegate.MagicLinkCodeCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.MWM_CONNECTION_CODE
                    )
                }
            }
        )
    }

    /**
     * Resolves code and email the same way as the other TextSource handlers and submits both. On
     * error it hides the host, reports false to action.completion and then records a failed
     * MWM_ONE_TIME_CODE login, so here completion comes before tracking.
     */
    private fun handleSubmitOneTimeCode(
        action: SubmitOneTimeCodeAction,
        executionContext: ExecutionContext
    ) {
        val code =
            when (val codeTextSource = action.codeTextSource) {
                is TextSource.RawTextSource -> codeTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(codeTextSource.resId)
            }

        val email =
            when (val emailTextSource = action.emailTextSource) {
                is TextSource.RawTextSource -> emailTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(emailTextSource.resId)
            }

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.submitOneTimeCode(
            code = code,
            email = email,
            callback = object : AccountDelegate.OneTimeCodeCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    action.completion(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.MWM_ONE_TIME_CODE
                    )
                }
            }
        )
    }

    /**
     * Updates the stored answers for one question, then may mirror the result on the target view
     * and continue the chain.
     */
    private fun handleSurveyChoice(
        action: SurveyChoiceAction,
        executionContext: ExecutionContext
    ) {
        val surveyChoice = action.surveyChoice
        val questionId = surveyChoice.questionId
        val answerId = surveyChoice.answerId

        // Example for TOGGLE with stored answers ["a"]: answerId "a" removes it and leaves [],
        // while answerId "b" adds it and gives ["a", "b"]. SET, ADD and REMOVE call the matching
        // manager method directly; what SET does with earlier answers depends on
        // SurveyInternalManager.
        when (surveyChoice.answerType) {
            SurveyChoice.AnswerType.SET ->
                surveyInternalManager.setAnswer(questionId, answerId)
            SurveyChoice.AnswerType.ADD ->
                surveyInternalManager.addAnswer(questionId, answerId)
            SurveyChoice.AnswerType.REMOVE ->
                surveyInternalManager.removeAnswer(questionId, answerId)
            SurveyChoice.AnswerType.TOGGLE -> {
                val currentAnswersIds: List<String> =
                    surveyInternalManager.getAnswerIds(questionId)
                if (currentAnswersIds.contains(answerId)) {
                    surveyInternalManager.removeAnswer(questionId, answerId)
                } else {
                    surveyInternalManager.addAnswer(questionId, answerId)
                }
            }
        }

        // The view is looked up before the branch, even for NOTHING. TOGGLE_SELECTED reads the
        // answers again after the update, so isSelected shows the final membership. NOTHING runs
        // no follow-up actions at all.
        val targetedView = container.findViewById<View>(action.targetResId)
        return when (action.actionOnTargetType) {
            SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                val currentAnswerIds: List<String> =
                    surveyInternalManager.getAnswerIds(questionId)
                val isSelected = currentAnswerIds.contains(answerId)
                targetedView.isSelected = isSelected
                val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
                executeActions(action, candidates, executionContext)
            }
            SurveyChoiceAction.ActionOnTargetType.NOTHING -> {}
        }
    }

    /**
     * Saves the target seek bar's current progress as the answer to surveyQuestionId.
     * SolleVikSeekBar is checked first and read directly; any other view is cast to SeekBar.
     */
    private fun handleSurveySeekBar(
        action: SurveySeekBarAction,
        executionContext: ExecutionContext
    ) {
        val questionId = action.surveyQuestionId
        val targetedView = container.findViewById<View>(action.targetResId)
        val progress: Int
        progress = if (targetedView is SolleVikSeekBar) {
            targetedView.progress
        } else {
            (targetedView as SeekBar).progress
        }
        // Progress is stored as its decimal string, so a progress of 42 is saved as "42". A view
        // that is neither a SolleVikSeekBar nor a SeekBar fails the cast with
        // ClassCastException.
        surveyInternalManager.setAnswer(questionId, progress.toString())
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    private fun handleVideoReader(
        action: VideoReaderAction,
        executionContext: ExecutionContext
    ) {
        // A new VideoPlayerHandler is made for each action, holding the tracking, timing and id
        // services it needs.
        val videoPlayerHandler = VideoPlayerHandler(
            distantAssetPerformanceTrackingManager,
            pageContainerUuid,
            timeManager,
            uuidManager
        )
        // Follow-ups run as soon as the listener is attached, without waiting for the video to be
        // prepared.
        videoPlayerHandler.attachPrepareListener(action)
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Resource id 0 means the action names no checkbox, because 0 is not a valid resource id.
     * Otherwise the checkbox's isChecked gives Checked or Unchecked, flipped when
     * invertAcceptanceState is true. Example: an unchecked box with the inverse flag true yields
     * Checked.
     */
    private fun resolveCheckboxState(
        @IdRes checkboxResId: Int,
        invertAcceptanceState: Boolean
    ): AccountDelegate.CheckboxState {
        return if (checkboxResId == 0) {
            AccountDelegate.CheckboxState.NoCheckbox
        } else {
            val tosCheckbox = container.findViewById<CheckBox>(checkboxResId)
            val checkboxState = when (tosCheckbox.isChecked) {
                true -> AccountDelegate.CheckboxState.Checked
                false -> AccountDelegate.CheckboxState.Unchecked
            }
            when (invertAcceptanceState) {
                true -> invertCheckboxState(checkboxState)
                false -> checkboxState
            }
        }
    }

    /**
     * Swaps Checked and Unchecked and returns NoCheckbox as it is. resolveCheckboxState passes
     * only Checked or Unchecked here.
     */
    private fun invertCheckboxState(
        checkboxState: AccountDelegate.CheckboxState
    ): AccountDelegate.CheckboxState {
        return when (checkboxState) {
            AccountDelegate.CheckboxState.Checked -> {
                AccountDelegate.CheckboxState.Unchecked
            }
            AccountDelegate.CheckboxState.Unchecked -> {
                AccountDelegate.CheckboxState.Checked
            }
            AccountDelegate.CheckboxState.NoCheckbox -> {
                checkboxState
            }
        }
    }

    /**
     * Resolves the destination uuid first, so a missing configuration, graph or target throws
     * before any listener call or flow change. After that, the listener hears of the transition,
     * the flow manager switches from this container's uuid to the destination, and the destination
     * activity is started with FINISH close behaviour.
     */
    private fun navigateToPage(
        navigationTarget: String
    ) {
        val destination = createPageDestination(navigationTarget)
        listener.onPageContainerTransitioned(
            FlowEventListener.AllLayersData(placementRequest),
            pageContainerUuid,
            destination.value
        )
        layerNavigationFlowManager.switchPageContainer(pageContainerUuid, destination.value)
        PageContainerActivity.startWithUuid(
            activity,
            placementRequest,
            destination,
            CloseActionBehaviour.FINISH,
            forceEdgeToEdge
        )
    }

    /**
     * Two lookups turn a navigation target into a page container uuid: the placement key selects a
     * graph from the synchronized configuration's navigation pack, and that graph maps the target
     * to the uuid. Example: placement key "home" with target "next" needs a graph under "home"
     * that holds an entry for "next". A null configuration, a missing graph or a missing target
     * each throw IllegalStateException naming both values.
     */
    private fun createPageDestination(navigationTarget: String): PageContainerActivity.PageContainerUuid {
        val placementKey = placementRequest.placementKey
        val dynamicConfiguration =
            dynamicConfigurationSynchronizationManager.configuration ?: throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because dynamicConfiguration is null. placementKey: $placementKey"
            )
        val navigationGraphs = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
        // check throws IllegalStateException when its condition is false, so the getValue calls
        // below always find their keys.
        check(navigationGraphs.containsKey(placementKey)) {
            "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, inside the navigation pack, a graph associated to the placement key: $placementKey"
        }
        val navigationGraph = navigationGraphs.getValue(placementKey)
        val navigationTargetToPageContainerUuid = navigationGraph.navigationTargetToPageContainerUuid
        check(navigationTargetToPageContainerUuid.containsKey(navigationTarget)) {
            "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, into the nav-graph associated to the placement key: $placementKey, a navigation action with the target: $navigationTarget"
        }
        val pageContainerUuid = navigationTargetToPageContainerUuid.getValue(navigationTarget)
        return PageContainerActivity.PageContainerUuid(pageContainerUuid)
    }

    /**
     * Runs the reward operation with the host shown. Failure only hides the host. Success hides it
     * and runs the single best follow-up, tagged ADS_REWARD_COMPLETED when that follow-up is a
     * FinishAction2.
     */
    private fun handleWatchAd(
        action: ContinueAction2,
        executionContext: ExecutionContext
    ) {
        addOn.setVisible(true)
        adsRewardDelegate.run(object : Operation.Callback2 {
            override fun failed() {
                addOn.setVisible(false)
            }

            override fun succeeded() {
                addOn.setVisible(false)
                val nextAction = actionPrioritizer.selectBest(action.nextActionCandidates)

                // if the chosen action is CloseAction, check for ADS_REWARD_COMPLETED result
                if (nextAction is FinishAction2) nextAction.closeReason =
                    FlowEventListener.CompletionType.ADS_REWARD_COMPLETED

                // trigger the action to be executed
                if (nextAction != null) execute(nextAction, executionContext)
            }
        })
    }

    /**
     * Starts a purchase for action.sku. The callback hides the host, notifies action.buyCompletion
     * when it is set, and records success or failure with the same sku; on success it also runs
     * the best follow-up, tagged BUY_COMPLETED when that follow-up closes.
     */
    private fun handlePurchase(
        action: PurchaseAction,
        executionContext: ExecutionContext
    ) {
        val sku = action.sku
        val consumeDirectly = action.consumeDirectly
        // The chain is read once, and the same value builds the purchase event and both tracking
        // requests in the callback.
        val operationRequestBuilder = executionContext.operationChain

        val billingDelegateStateListener: BillingClient2.PurchaseCallback =
            object : BillingClient2.PurchaseCallback {
                override fun failed() {
                    addOn.setVisible(false)
                    action.buyCompletion?.failed()
                    layerOperationManager.trackPurchaseFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        action.sku
                    )
                }

                override fun succeeded() {
                    addOn.setVisible(false)
                    action.buyCompletion?.succeeded()
                    layerOperationManager.trackPurchaseSucceeded(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        action.sku
                    )
                    // Once the purchase succeeded, depending on scenarios, we either want to be
                    // navigated directly to the next screen or closed
                    val nextAction = actionPrioritizer.selectBest(action.nextActionCandidates)

                    // if the chosen action is CloseAction, check for BUY_COMPLETED result
                    if (nextAction is FinishAction2) nextAction.closeReason =
                        FlowEventListener.CompletionType.BUY_COMPLETED

                    // trigger the action to be executed
                    if (nextAction != null) execute(nextAction, executionContext)
                }
            }

        // The event handed to billing is created from a BACKGROUND request on that chain.
        billingDelegate.purchase(
            activity,
            sku,
            consumeDirectly,
            layerOperationManager.createEvent(
                operationRequestBuilder.createRequest(
                    executionContext,
                    FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                )
            ),
            billingDelegateStateListener
        )
        addOn.setVisible(true)
    }

    /**
     * Runs every filtered candidate in list order, each through execute with the same context.
     */
    private fun handleClickActions(
        action: EventAction,
        executionContext: ExecutionContext
    ) {
        actionPrioritizer.filterCandidates(action.nextActionCandidates).forEach {
            execute(it, executionContext)
        }
    }

    /**
     * Closes with the action's closeReason, which another handler may have set just before, no
     * sku, and the action's finishAffinity flag. The best follow-up still runs after that.
     */
    private fun handleCloseAction(
        action: FinishAction2,
        executionContext: ExecutionContext
    ) {
        closePageContainer(
            action.closeReason,
            null,
            action.finishAffinity
        )
        actionPrioritizer.selectBest(action.nextActionCandidates)?.let {
            execute(it, executionContext)
        }
    }

    /**
     * The listener learns of the close, with this container's uuid and the sku, before the host's
     * close is called.
     */
    private fun closePageContainer(
        closeReason: FlowEventListener.CompletionType,
        sku: String?,
        finishAffinity: Boolean
    ) {
        listener.onPageContainerClosed(
            FlowEventListener.AllLayersData(placementRequest),
            pageContainerUuid,
            closeReason,
            sku
        )
        addOn.close(closeReason, sku, finishAffinity)
    }

    /**
     * Only runs all filtered candidates, the same way handleClickActions does.
     */
    private fun handleCompletionVideo(
        action: ReloadAction,
        executionContext: ExecutionContext
    ) {
        actionPrioritizer.filterCandidates(action.nextActionCandidates).forEach {
            execute(it, executionContext)
        }
    }

    /**
     * Returns early, skipping follow-ups too, when the view is in edit mode, that is, rendered by
     * a layout editor. Otherwise it builds a new DrawableLoader and DynamicAssetLoader for this
     * one action and binds the target.
     */
    private fun handleDrawableSet(
        action: ImageAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        val targetedView = container.findViewById<View>(viewId)
        if (targetedView.isInEditMode) {
            return
        }
        val drawableLoader = DrawableLoader(
            baseConfig,
            mainThreadPost,
            networkManager,
            workerThreadManager
        )
        val dynamicAssetLoader = DynamicAssetLoader(
            distantAssetPerformanceTrackingManager,
            drawableLoader,
            pageContainerUuid,
            timeManager,
            uuidManager
        )
        // Follow-ups run as soon as bind returns.
        dynamicAssetLoader.bind(targetedView, action)
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Only an Active account state can request a reset. Any other state calls the same callback's
     * onError at once, which hides the host and reports false to action.completion, with the state
     * in the message.
     */
    private fun handleForgetPassword(
        action: ForgetPasswordAction,
        executionContext: ExecutionContext
    ) {
        val email = when (val emailTextSource = action.emailTextSource) {
            is TextSource.RawTextSource -> emailTextSource.value
            is TextSource.ResIdTextSource -> addOn.getTextViewText(emailTextSource.resId)
        }
        addOn.setVisible(true)
        val callback = object : AccountDelegate.AccountState.Active.PasswordResetCallback {
            override fun onError(errorMessage: String) {
                addOn.setVisible(false)
                action.completion(false)
            }
        }
        when (val accountState = accountDelegate.accountState) {
            is AccountDelegate.AccountState.Active -> {
                accountState.requestPasswordReset(email, callback)
            }
            else -> {
                callback.onError("Cannot request reset password for provider $accountState")
            }
        }
    }

    /**
     * Applies action.hideVisibilityToApply as the target's visibility. This handler runs no
     * follow-ups and takes no context.
     */
    private fun handleHide(
        action: HideAction
    ) {
        val viewId = action.targetResId
        val targetedView = container.findViewById<View>(viewId)
        targetedView.visibility = action.hideVisibilityToApply
    }

    /**
     * Masks the text with PasswordTransformationMethod and keeps the caret the same way
     * handleShowPassword does; no follow-ups run.
     */
    private fun handleHidePassword(
        action: DismissAction
    ) {
        val viewId = action.targetResId
        val textView = container.findViewById<TextView>(viewId)
        val cursorPosition = if (textView is EditText) textView.selectionStart else -1
        textView.transformationMethod = PasswordTransformationMethod.getInstance()
        if (textView is EditText) {
            textView.setSelection(cursorPosition)
        }
    }

    /**
     * Shows the image stored for action.inputImageId in the target ImageView, or clears the view
     * when no path is stored.
     */
    private fun handleImagePreview(
        action: InputImageIdAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        val inputId = action.inputImageId
        val imageView = container.findViewById<ImageView>(viewId)

        val imagePath = inputInternalManager.getImage(inputId)

        if (imagePath == null) {
            imageView.setImageDrawable(null)
        } else {
            try {
                // decodeFile returns null for a file it cannot decode, which also clears the view.
                // An OutOfMemoryError during decoding leaves the previous image in place, and
                // follow-ups run in every case.
                imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath))
            } catch (e: OutOfMemoryError) {
                // Nothing to do
            }
        }
        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Uses the same edit-mode guard as handleDrawableSet, then a new ImageSetHandler applies the
     * action to the view through imageLoader before the follow-ups run.
     */
    private fun handleImageSet(
        action: VideoImageAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        val targetedView = container.findViewById<View>(viewId)

        if (targetedView.isInEditMode) return

        val imageSetHandler = ImageSetHandler(
            distantAssetPerformanceTrackingManager,
            imageLoader,
            pageContainerUuid,
            timeManager,
            uuidManager
        )
        imageSetHandler.apply(targetedView, action)

        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Rejects the back button id, then fills the target TextView from the product details for
     * action.sku, using the price, subscription duration and free-trial values the action carries.
     */
    private fun handleInjectBillingText(
        action: InjectBillingTextAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        if (viewId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }
        val inAppProductId = InAppProductId(action.sku)
        val textViewToInject = container.findViewById<TextView>(viewId)
        // The anonymous object adapts InAppProductProvider to the provider interface
        // InjectBillingTextAction expects, and a null product is passed on unchanged.
        InjectBillingTextAction.applyToTextView(
            textViewToInject,
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
                    return inAppProductDetailsProvider.getProduct(inAppProductId)
                }
            },
            inAppProductId,
            action.priceWithCurrency,
            action.subscriptionDuration,
            action.freeTrialPeriodInDays
        )

        val afterInjectionCandidates =
            actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, afterInjectionCandidates, executionContext)
    }

    /**
     * Rejects the back button id, then lets the action write stored input values into the target
     * TextView.
     */
    private fun handleInjectInputText(
        action: InjectInputTextAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        if (viewId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectInputInputTextAction should not target back button")
        }
        val textViewToInject = container.findViewById<TextView>(viewId)
        action.injectInputTexts(textViewToInject, inputInternalManager)

        val afterInjectionCandidates =
            actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, afterInjectionCandidates, executionContext)
    }

    /**
     * Rejects the back button id, then injects action.textString into the target view, skipping
     * HTML parsing when isHtmlParsingDisabled is true. It supplies the same product adapter as
     * handleInjectBillingText.
     */
    private fun handleInjectText(
        action: InjectTextAction,
        executionContext: ExecutionContext
    ) {
        val viewId = action.targetResId
        if (viewId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectTextAction should not target back button")
        }
        val disableHtmlParsing = action.isHtmlParsingDisabled
        val textResId = action.textString
        val view = container.findViewById<View>(viewId)
        InjectTextAction.injectText(
            action,
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
                    return inAppProductDetailsProvider.getProduct(inAppProductId)
                }
            },
            view,
            textResId,
            disableHtmlParsing
        )

        val afterInjectionCandidates =
            actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, afterInjectionCandidates, executionContext)
    }

    /**
     * Launches the image import with the action's metadata and runs the follow-ups straight away;
     * the result of the import is not awaited here.
     */
    private fun handleInputImageImport(
        action: InputImageImportAction,
        executionContext: ExecutionContext
    ) {
        val metadata = action.inputImageImportMetadata
        inputImageImportActivityManager.launch(metadata)

        val candidates = actionPrioritizer.filterCandidates(action.nextActionCandidates)
        executeActions(action, candidates, executionContext)
    }

    /**
     * Email and password login that resolves both values the same way as handleRegister. A failure
     * hides the host, records an MWM login failure and reports false to action.completion.
     */
    private fun handleLogin(
        action: LoginAction,
        executionContext: ExecutionContext
    ) {
        val email =
            when (val emailTextSource = action.emailTextSource) {
                is TextSource.RawTextSource -> emailTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(emailTextSource.resId)
            }

        val password =
            when (val passwordTextSource = action.passwordTextSource) {
                is TextSource.RawTextSource -> passwordTextSource.value
                is TextSource.ResIdTextSource -> addOn.getTextViewText(passwordTextSource.resId)
            }

        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.login(
            email,
            password,
            object : AccountDelegate.LoginCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.MWM
                    )
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Same flow as handleGoogleLogin, with the APPLE provider and LoginMethod.APPLE.
     */
    private fun handleAppleLogin(
        action: LoginAppleAction,
        executionContext: ExecutionContext
    ) {
        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.loginWithSocial(
            AccountProvider.APPLE,
            object : AccountDelegate.SocialLoginCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.APPLE
                    )
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Same flow as handleGoogleLogin, with the FACEBOOK provider and LoginMethod.FACEBOOK.
     */
    private fun handleFacebookLogin(
        action: LoginFacebookAction,
        executionContext: ExecutionContext
    ) {
        addOn.setVisible(true)
        val operationRequestBuilder = executionContext.operationChain
        accountDelegate.loginWithSocial(
            AccountProvider.FACEBOOK,
            object : AccountDelegate.SocialLoginCallback {
                override fun onError(errorMessage: String) {
                    addOn.setVisible(false)
                    layerOperationManager.trackLoginFailed(
                        operationRequestBuilder.createRequest(
                            executionContext,
                            FlowEventListener.OperationLayer.OperationOrigin.BACKGROUND
                        ),
                        LoginMethod.FACEBOOK
                    )
                    action.completion(false)
                }
            }
        )
    }

    /**
     * Dispatches on runtime type. Kotlin tests the is branches from top to bottom, so if one
     * listed type extends another, the earlier branch wins. BackAction throws because it must not
     * be executed here, and any unlisted type throws with its class name. Handlers call back into
     * execute, which makes each chain recursive and depth-first.
     */
    override fun execute(action: ScreenAction, executionContext: ExecutionContext) {
        when (action) {
            is ContinueAction2 -> handleWatchAd(action, executionContext)
            is PurchaseAction -> handlePurchase(action, executionContext)
            is EventAction -> handleClickActions(action, executionContext)
            is FinishAction2 -> handleCloseAction(action, executionContext)
            is ReloadAction -> handleCompletionVideo(action, executionContext)
            is ImageAction -> handleDrawableSet(action, executionContext)
            is ForgetPasswordAction -> handleForgetPassword(action, executionContext)
            is HideAction -> handleHide(action)
            is DismissAction -> handleHidePassword(action)
            is VideoImageAction -> handleImageSet(action, executionContext)
            is InjectBillingTextAction -> handleInjectBillingText(action, executionContext)
            is InjectTextAction -> handleInjectText(action, executionContext)
            is InjectInputTextAction -> handleInjectInputText(action, executionContext)
            is InputImageImportAction -> handleInputImageImport(action, executionContext)
            is InputImageIdAction -> handleImagePreview(action, executionContext)
            is LoginAction -> handleLogin(action, executionContext)
            is LoginAppleAction -> handleAppleLogin(action, executionContext)
            is LoginFacebookAction -> handleFacebookLogin(action, executionContext)
            is LoginGoogleAction -> handleGoogleLogin(action, executionContext)
            is NavigateAction -> handleNavigate(action, executionContext)
            is OfferPremiumPassAction -> handleOfferPremiumPass(action, executionContext)
            is OnBoardingCompleteAction -> handleOnBoardingCompleted(action, executionContext)
            is OpenUrlAction -> handleOpenUrl(action, executionContext)
            is RequestPermissionAction -> handlePermissionRequest(action, executionContext)
            is RegisterAction -> handleRegister(action, executionContext)
            is RegisterAppleAction -> handleAppleRegister(action, executionContext)
            is RegisterFacebookAction -> handleFacebookRegister(action, executionContext)
            is RegisterGoogleAction -> handleGoogleRegister(action, executionContext)
            is RegisterWithoutPasswordAction -> handleMwmSignIn(action, executionContext)
            is RequestMagicLinkAction -> handleSetCredentials(action, executionContext)
            is RequestOneTimeCodeAction -> handleRequestOneTimeCode(action, executionContext)
            is ReturnToAppAction -> handleReturnToApp(action, executionContext)
            is SetVideoLoopingAction -> handleSetVideoLooping(action, executionContext)
            is FadeInAction -> handleShowView(action, executionContext)
            is VisibilityConditionAction -> handleShowHideWithConditions(action, executionContext)
            is NavigateNextAction -> handleShowPassword(action, executionContext)
            is SubmitMagicLinkCodeAction -> handleMwmConnectionCode(action, executionContext)
            is SubmitOneTimeCodeAction -> handleSubmitOneTimeCode(action, executionContext)
            is SurveyChoiceAction -> handleSurveyChoice(action, executionContext)
            is SurveySeekBarAction -> handleSurveySeekBar(action, executionContext)
            is BackAction -> throw IllegalStateException("Template's action should not be executed")
            is VideoReaderAction -> handleVideoReader(action, executionContext)
            is SetStatusAction -> handleSetStatus(action, executionContext)
            else -> throw IllegalStateException(
                "No supported action to apply. ClassName: ${action.javaClass.name}"
            )
        }
    }

    /**
     * Runs the given actions in order, and each one finishes its synchronous part, nested
     * follow-ups included, before the next one starts.
     */
    protected fun executeActions(
        previousAction: ScreenAction,
        actions: List<ScreenAction>, executionContext: ExecutionContext
    ) {
        actions.forEach {
            execute(it, executionContext)
        }
    }
}
