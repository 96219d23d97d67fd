/*
 * Builds the two cooperating halves of a horizontal multi-page screen and adapts one
 * caller-supplied callback object to the listener interfaces each half expects. The init block
 * first creates a HorizontalPageContainer that receives SDK-wide services from SolleVikSdk. It
 * then creates a HorizontalMultiPageView and hands it that container as its action executor, so
 * actions bound on the view run through the container. Both halves share one operation tracker
 * made from the layer navigation flow, and both get the same container view, placement request and
 * page-container uuid. Four private factory methods wrap PageContainerCallbacks into those
 * listener interfaces, forwarding calls unchanged except close, which translates the completion
 * type first.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import analytics.tracking.OperationTrackerFactory
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import app.action.DelayAction
import app.action.ScreenAction
import app.actions.ActionBinder
import app.actions.ActionExecutor as PageView
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.config4.FlowEventListener
import app.screen.executor.ActionExecutor
import app.config4.ErrorDispatcher
import keyboard.KeyboardManager
import app.screen.executor.ActionHandler
import app.sdk2.SolleVikSdk
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import navigation.layer.LayerNavigationFlow
import placement.PlacementRequest

/**
 * The constructor does all the wiring, so the instance is ready as soon as it is constructed and
 * exposes only pageContainer and pageView. stepIndex must be null or at least zero, and it is
 * passed through to the multi-page view.
 */
internal class HorizontalPageViews(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageContainerCallbacks,
    container: ViewGroup,
    pageContainerUuid: String,
    @IntRange(from = 0) stepIndex: Int?,
) {
    /**
     * The HorizontalPageContainer built in init, typed as ActionHandler; it is the same object the
     * multi-page view executes its actions on.
     */
    val pageContainer: ActionHandler
    /**
     * The HorizontalMultiPageView built in init; it is kept private, so callers reach it only
     * through pageView.
     */
    private val pageViewBinder: ActionBinder

    // Exposed through its interface type only.
    val pageView: PageView
        get() = pageViewBinder
    private val stepIndex = stepIndex

    init {
        // A single tracker instance is passed to both the container and the view, so the layer
        // operations of both are recorded against the same navigation flow.
        val operationTracker = OperationTrackerFactory.create(layerNavigationFlow)

        // This must be assigned before pageViewBinder, because the view takes it as
        // actionExecutor. Each container gets its own new KeyboardManager, while every other
        // service comes from SolleVikSdk.
        pageContainer = HorizontalPageContainer(
            activity = activity,
            actionPrioritizer = SolleVikSdk.actionSelector,
            addOn = createOnBoardingListener(addOn),
            adsRewardDelegate = SolleVikSdk.adsRewardDelegate,
            baseConfig = SolleVikSdk.appConfig,
            billingDelegate = SolleVikSdk.billingDelegate,
            distantAssetPerformanceTrackingManager = SolleVikSdk.distantAssetLoadListener,
            keyboardManager = KeyboardManager(),
            imageLoader = SolleVikSdk.imageLoader,
            inputInternalManager = SolleVikSdk.inputManager,
            inAppProductDetailsProvider = object : ActionExecutor.InAppProductProvider {
                // Adapts the SDK product provider to the container's lookup interface; the result
                // is returned as is, including null.
                override fun getProduct(inAppProductId: InAppProductId): InAppProductDetails? {
                    return SolleVikSdk.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
                }
            },
            onBoardingManager = SolleVikSdk.onBoardingManager,
            layerNavigationFlowManager = SolleVikSdk.layerNavigationApi,
            layerOperationManager = operationTracker,
            mainThreadPost = SolleVikSdk.scheduler,
            networkManager = SolleVikSdk.patchDownloader,
            workerThreadManager = SolleVikSdk.taskRunnerFactory,
            listener = SolleVikSdk.flowEventListener,
            container = container,
            permissionManager = SolleVikSdk.eventLogger,
            timeManager = SolleVikSdk.timeManager,
            uuidManager = SolleVikSdk.idGenerator,
            surveyInternalManager = SolleVikSdk.surveyInternalManager,
            stepCallbacks = createEventListener(addOn),
            dynamicConfigurationSynchronizationManager = SolleVikSdk.synchronizationManager,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainerUuid,
            forceEdgeToEdge = SolleVikSdk.forceEdgeToEdge,
            accountDelegate = SolleVikSdk.accountDelegate
        )
        // Built second so that it can receive pageContainer. The create…Listener helpers capture
        // only addOn and read no fields of this class, so calling them here, before both
        // properties are set, does not depend on initialization order.
        pageViewBinder = HorizontalMultiPageView(
            activity = activity,
            actionExecutor = pageContainer,
            addOn = createActionListener(addOn),
            errorManager = ErrorDispatcher,
            listener = SolleVikSdk.flowEventListener,
            container = container,
            layerOperationManager = operationTracker,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainerUuid,
            inAppProductDetailsProvider = object : ActionBinder.InAppProductLookup {
                // Performs the same lookup as the container's provider, under the method name the
                // view's interface requires; both read the same SDK provider.
                override fun findProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
                    return SolleVikSdk.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
                }
            },
            inputManager = SolleVikSdk.inputManager,
            surveyInternalManager = SolleVikSdk.surveyInternalManager,
            dynamicConfigurationSynchronizationManager = SolleVikSdk.synchronizationManager,
            uuidManager = SolleVikSdk.idGenerator,
            horizontalMultiPageContainerAddOn = createViewListener(addOn),
            stepIndex = stepIndex
        )
    }

    /**
     * Adapter for the container's page host: visibility, URL opening and text lookups go straight
     * to addOn, while close is translated first. ActionExecutor here is
     * app.screen.executor.ActionExecutor, not the one imported as PageView.
     */
    private fun createOnBoardingListener(addOn: PageContainerCallbacks): ActionExecutor.PageHost {
        return object : ActionExecutor.PageHost {
            override fun setVisible(visible: Boolean) = addOn.setVisible(visible)
            override fun openUrl(url: String) = addOn.openUrl(url)

            override fun getTextViewText(@IdRes textViewId: Int): String = addOn.getTextViewText(textViewId)

            override fun close(
                closeReason: FlowEventListener.CompletionType,
                sku: String?,
                finishAffinity: Boolean
            ) {
                // Translates the close reason into the reason reported to the add-on.
                val onBoardingSkipReason = when (closeReason) {
                    // For example, CLOSE_BUTTON_CLICKED and RETURN_TO_APP_BUTTON_CLICKED both
                    // report ON_BOARDING_SKIP_CLICKED, and any completion type not listed here
                    // becomes OTHER.
                    FlowEventListener.CompletionType.CLOSE_BUTTON_CLICKED,
                    FlowEventListener.CompletionType.RETURN_TO_APP_BUTTON_CLICKED ->
                        FlowEventListener.OnBoardingEventType.ON_BOARDING_SKIP_CLICKED
                    FlowEventListener.CompletionType.BUY_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.ON_BOARDING_BUY_COMPLETED
                    FlowEventListener.CompletionType.OFFER_PREMIUM_PASS_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED
                    FlowEventListener.CompletionType.LOGIN_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.LOGIN_COMPLETED
                    FlowEventListener.CompletionType.LOGIN_WITH_APPLE_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.LOGIN_WITH_APPLE_COMPLETED
                    FlowEventListener.CompletionType.LOGIN_WITH_FACEBOOK_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.LOGIN_WITH_FACEBOOK_COMPLETED
                    FlowEventListener.CompletionType.REGISTER_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.REGISTER_COMPLETED
                    FlowEventListener.CompletionType.REGISTER_WITH_APPLE_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.REGISTER_WITH_APPLE_COMPLETED
                    FlowEventListener.CompletionType.REGISTER_WITH_FACEBOOK_COMPLETED ->
                        FlowEventListener.OnBoardingEventType.REGISTER_WITH_FACEBOOK_COMPLETED
                    else -> FlowEventListener.OnBoardingEventType.OTHER
                }
                // sku and finishAffinity pass through untouched; only the reason is converted.
                addOn.closeOnBoarding(onBoardingSkipReason, sku, finishAffinity)
            }
        }
    }

    /**
     * Lets the multi-page view hand each view that should fade on scroll to the host, which
     * registers it.
     */
    private fun createViewListener(addOn: PageContainerCallbacks): HorizontalMultiPageView.FadeOnScrollAddOn {
        return object : HorizontalMultiPageView.FadeOnScrollAddOn {
            override fun applyFadeOnScroll(view: View) = addOn.addFadeOnScrollView(view)
        }
    }

    /**
     * Adapter for the view's action callbacks: delayed actions with their execution context, the
     * back-button action and video readers are handed to addOn with their arguments unchanged.
     */
    private fun createActionListener(addOn: PageContainerCallbacks): ActionBinder.ActionCallbacks {
        return object : ActionBinder.ActionCallbacks {
            override fun scheduleDelayedAction(delayedAction: DelayAction, executionContext: ActionHandler.ExecutionContext) {
                addOn.registerDelayedAction(delayedAction, executionContext)
            }

            override fun setBackButtonAction(action: ScreenAction) {
                addOn.setBackButtonAction(action)
            }

            override fun configureVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
                addOn.attachVideoReader(solleVikVideoReaderView)
            }
        }
    }

    /**
     * Adapter for step navigation requests coming from the container; each request maps to exactly
     * one addOn call.
     */
    private fun createEventListener(addOn: PageContainerCallbacks): HorizontalPageContainer.PageContainerCallbacks {
        return object : HorizontalPageContainer.PageContainerCallbacks {
            override fun onPreviousStepRequested() {
                addOn.goToPreviousStep()
            }

            /**
             * Forwards the payload, which is reported before the pager moves to the last step.
             * The previous step is signalled separately through onPreviousStepRequested.
             */
            override fun onLastStepRequested(eventPayload: String) {
                addOn.goToLastStep(eventPayload)
            }

            /**
             * Next-step requests are delivered as submitSurvey. All four values may be null, and
             * the animation duration arrives as nextPageAnimationDurationMs.
             */
            override fun onNextStepRequested(
                surveyQuestionId: String?,
                surveyAnswerIds: List<String>?,
                eventPayload: String?,
                animationDurationMs: Int?
            ) {
                addOn.submitSurvey(surveyQuestionId, surveyAnswerIds, eventPayload, animationDurationMs)
            }
        }
    }

    /**
     * The single callback surface the host implements. Its members are split across the four
     * adapters above, and each member is forwarded by exactly one of them, so a new member is only
     * ever called if one of those adapters forwards to it.
     */
    interface PageContainerCallbacks {
        fun setVisible(visible: Boolean)
        fun openUrl(url: String)
        fun getTextViewText(@IdRes textViewId: Int): String
        /**
         * Receives the already translated reason from the page host's close, so it never sees the
         * raw CompletionType.
         */
        fun closeOnBoarding(
            onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
            sku: String?,
            finishAffinity: Boolean
        )

        fun registerDelayedAction(delayedAction: DelayAction, executionContext: ActionHandler.ExecutionContext)
        fun setBackButtonAction(action: ScreenAction)
        fun attachVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView)
        fun addFadeOnScrollView(view: View)
        fun goToLastStep(eventPayload: String)
        fun goToPreviousStep()
        /**
         * nextPageAnimationDurationMs carries the animationDurationMs value given to
         * onNextStepRequested.
         */
        fun submitSurvey(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            nextPageAnimationDurationMs: Int?
        )
    }
}
