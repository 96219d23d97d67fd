/*
 * Builds the action executor and the screen loader for one page of a single-page container. Both
 * take most of their dependencies from the SolleVikSdk singletons, plus the activity, the
 * container view, the placement request and the page-container UUID. The host's PageAddOn is
 * wrapped twice: once as the executor's page host and once as the binder's action callbacks. One
 * operation tracker is shared by the executor and the binder, the executor is passed into the
 * binder, and the binder is passed into the ScreenLoader, so every part is ready once the init
 * block has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import analytics.tracking.OperationTrackerFactory
import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.IdRes
import app.action.DelayAction
import app.action.ScreenAction
import app.actions.ActionBinder
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.config4.FlowEventListener
import inflater.ScreenInflater
import app.screen.executor.ActionExecutor
import app.screen.executor.ActionHandler
import app.sdk2.SolleVikSdk
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import navigation.layer.LayerNavigationFlow
import pages.navigation.DynamicConfiguration
import placement.PlacementRequest
import screen.render.ScreenLoader

internal class SinglePageViewHolder(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageAddOn,
    container: ViewGroup,
    screenInflater: ScreenInflater,
    pageContainer: DynamicConfiguration.SinglePageContainer
) {
    /**
     * Both public fields are assigned only in the init block.
     */
    val actionExecutor: ActionHandler
    val screenLoader: ScreenLoader

    private fun createPageHost(pageAddOn: PageAddOn): ActionExecutor.PageHost {
        return ScreenEventAdapter(pageAddOn)
    }

    private fun createUserActionDelegate(pageAddOn: PageAddOn): ActionBinder.ActionCallbacks {
        return PageEventAdapter(pageAddOn)
    }

    /**
     * The host callbacks that both adapters forward to.
     */
    interface PageAddOn {
        fun setVisible(visible: Boolean)
        fun openUrl(url: String)
        fun getText(@IdRes textViewId: Int): String
        fun finishScreen(finishAffinity: Boolean)
        fun setBackButtonAction(action: ScreenAction)
        fun registerDelayedAction(
            delayedAction: DelayAction,
            executionContext: ActionHandler.ExecutionContext
        )

        fun attachVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView)
    }
    /**
     * Adapts PageAddOn to the executor's page-host interface.
     */
    private class ScreenEventAdapter(private val pageAddOn: PageAddOn) : ActionExecutor.PageHost {
        override fun setVisible(visible: Boolean) {
            pageAddOn.setVisible(visible)
        }

        override fun openUrl(url: String) {
            pageAddOn.openUrl(url)
        }

        override fun getTextViewText(@IdRes textViewId: Int): String {
            return pageAddOn.getText(textViewId)
        }

        /**
         * Only finishAffinity reaches the host; closeReason and sku are dropped here.
         */
        override fun close(closeReason: FlowEventListener.CompletionType, sku: String?, finishAffinity: Boolean) {
            pageAddOn.finishScreen(finishAffinity)
        }
    }

    /**
     * Adapts PageAddOn to the callbacks the binder uses for back-button actions, delayed actions
     * and video readers.
     */
    private class PageEventAdapter(private val pageAddOn: PageAddOn) : ActionBinder.ActionCallbacks {
        override fun setBackButtonAction(action: ScreenAction) {
            pageAddOn.setBackButtonAction(action)
        }

        override fun scheduleDelayedAction(
            delayedAction: DelayAction,
            executionContext: ActionHandler.ExecutionContext
        ) {
            pageAddOn.registerDelayedAction(delayedAction, executionContext)
        }

        override fun configureVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
            pageAddOn.attachVideoReader(solleVikVideoReaderView)
        }
    }

    /**
     * Looks up details in SolleVikSdk.purchaseStore. A null result is returned to the
     * executor unchanged.
     */
    private class ProductDetailsProvider : ActionExecutor.InAppProductProvider {
        override fun getProduct(inAppProductId: InAppProductId): InAppProductDetails? {
            return SolleVikSdk.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    /**
     * Uses the same SDK lookup as ProductDetailsProvider, but through the binder's interface.
     */
    private class ProductDetailsProviderForPage : ActionBinder.InAppProductLookup {
        override fun findProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
            return SolleVikSdk.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    init {
        // A single tracker for this navigation flow is shared by the executor and the binder.
        val operationTracker = OperationTrackerFactory.create(layerNavigationFlow)
        // The executor is created first because the binder below needs it.
        actionExecutor = ActionExecutor(
            activity,
            SolleVikSdk.actionSelector,
            createPageHost(addOn),
            SolleVikSdk.adsRewardDelegate,
            SolleVikSdk.appConfig,
            SolleVikSdk.billingDelegate,
            container,
            SolleVikSdk.distantAssetLoadListener,
            SolleVikSdk.imageLoader,
            SolleVikSdk.imageImporter,
            SolleVikSdk.inputManager,
            ProductDetailsProvider(),
            SolleVikSdk.onBoardingManager,
            SolleVikSdk.layerNavigationApi,
            operationTracker,
            SolleVikSdk.scheduler,
            SolleVikSdk.patchDownloader,
            SolleVikSdk.taskRunnerFactory,
            SolleVikSdk.flowEventListener,
            SolleVikSdk.eventLogger,
            SolleVikSdk.timeManager,
            SolleVikSdk.idGenerator,
            SolleVikSdk.surveyInternalManager,
            SolleVikSdk.synchronizationManager,
            placementRequest,
            pageContainer.pageContainerUuid,
            SolleVikSdk.accountDelegate,
            SolleVikSdk.forceEdgeToEdge
        )
        // The binder reuses the container, the placement request and the container UUID given to
        // the executor, so both act on the same page.
        val actionBinder = ActionBinder(
            activity,
            actionExecutor,
            createUserActionDelegate(addOn),
            SolleVikSdk.flowEventListener,
            container,
            ProductDetailsProviderForPage(),
            SolleVikSdk.inputManager,
            operationTracker,
            SolleVikSdk.surveyInternalManager,
            SolleVikSdk.synchronizationManager,
            SolleVikSdk.idGenerator,
            placementRequest,
            pageContainer.pageContainerUuid
        )
        // The loader gets the binder together with the page and its layout content, so it can
        // build the views and bind their actions.
        screenLoader = ScreenLoader(
            actionBinder,
            container,
            SolleVikSdk.synchronizationManager,
            screenInflater,
            pageContainer,
            pageContainer.page,
            pageContainer.page.pageLayoutContent
        )
    }
}
