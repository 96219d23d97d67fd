/*
 * Turns two sources of state, the dynamic configuration sync status and the current layer
 * navigation flow, into one PageContainerStatus that it hands to the screen. Both change listeners
 * work out the status as it was before the change and as it is now, and they render only when the
 * two differ. The listeners are attached in onInstanceStateChanged and detached in onDestroy, so
 * change-driven rendering happens only between those calls. The other lifecycle hooks pass events
 * to the flow event listener, the permission manager and the placement manager.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import app.close_action.CloseAction.CloseActionBehaviour
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerStatus.ErrorStatus as Idle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerStatus.LoadingStatus as Loading
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerStatus.LoadedStatus as Ready
import app.customui.CustomUiConfig
import app.config4.FlowEventListener
import app.config4.FlowEventListener.AllLayersData
import app.config4.FlowEventListener.FailureReason
import navigation.layer.LayerNavigationApi
import navigation.layer.LayerNavigationApi.FlowListener
import navigation.layer.LayerNavigationFlow
import permission.PermissionManager
import placement.PlacementManager
import placement.PlacementRequest
import app.container.callbacks.ActivityLifecycleListener
import app.container.callbacks.PageContainerCallback
import dynamicconfig.sync.SynchronizationManager
import dynamicconfig.sync.SynchronizationManager.StatusListener
import dynamicconfig.sync.SynchronizationManager.SynchronizationTrigger as SynchronizationReason
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus

internal class PageContainerPresenter(
    private val screen: PageContainerCallback,
    private val dynamicConfigurationSynchronizationManager: SynchronizationManager,
    private val extra: Extra,
    private val layerNavigationFlowManager: LayerNavigationApi,
    private val layerPlacementManager: PlacementManager,
    private val listener: FlowEventListener,
    private val permissionManager: PermissionManager,
    private val pageContainerCustomUi: CustomUiConfig
) : ActivityLifecycleListener {

    /**
     * Values fixed for one container; a non-null pageContainerUuid picks the page container by
     * uuid, otherwise the placement key picks it.
     */
    internal data class Extra(
        val placementRequest: PlacementRequest,
        val pageContainerUuid: String?,
        val closeActionBehaviour: CloseActionBehaviour,
        val forceEdgeToEdge: Boolean
    )

    // MARK: Plumbing

    private val statusListener = createStatusListener()
    /**
     * Each listener is built once at construction, so onDestroy passes removeListener the same
     * object that was added.
     */
    private val navigationFlowListener = createNavigationListener()

    // MARK: Change listeners logic

    private fun createRequest(): AllLayersData {
        /**
         * A fresh AllLayersData holding only the placement request is built for each back, pause
         * and resume report.
         */
        return AllLayersData(
            placementRequest = extra.placementRequest
        )
    }

    private fun createStatusListener(): StatusListener {
        return object : StatusListener {
            override fun onStatusChanged(
                previousStatus: SynchronizationStatus,
                failReason: FailureReason?
            ) {
                // Only the sync status changed, so the earlier state pairs previousStatus with the
                // current flow. For example, SYNCHRONIZING maps to Loading, and SYNCHRONIZED with
                // a flow maps to Ready; these differ, so render runs. IDLE to IDLE gives no
                // render.
                val previousState = resolveState(
                    dynamicConfigStatus = previousStatus,
                    layerNavigationFlow = layerNavigationFlowManager.currentFlow
                )
                val newState = resolveState()

                if (newState != previousState) {
                    render()
                }
            }
        }
    }

    private fun createNavigationListener(): FlowListener {
        return object : FlowListener {
            override fun onFlowChanged(previous: LayerNavigationFlow?) {
                // This mirrors the status listener: it pairs the current sync status with the
                // previous flow, so only the flow change can make the two states differ.
                val previousState = resolveState(
                    dynamicConfigStatus = dynamicConfigurationSynchronizationManager.status,
                    layerNavigationFlow = previous
                )
                val newState = resolveState()

                if (newState != previousState) {
                    render()
                }
            }
        }
    }

    // MARK: State resolver

    private fun resolveState(
        dynamicConfigStatus: SynchronizationStatus = dynamicConfigurationSynchronizationManager.status,
        layerNavigationFlow: LayerNavigationFlow? = layerNavigationFlowManager.currentFlow
    ): PageContainerStatus {
        // IDLE maps to Idle and SYNCHRONIZING to Loading without looking at the flow; only
        // SYNCHRONIZED looks further.
        return when (dynamicConfigStatus) {
            SynchronizationStatus.IDLE ->
                Idle

            SynchronizationStatus.SYNCHRONIZING ->
                Loading

            SynchronizationStatus.SYNCHRONIZED -> {
                if (layerNavigationFlow != null) {
                    // A synchronized manager with no configuration still yields Idle.
                    val dynamicConfiguration = dynamicConfigurationSynchronizationManager.configuration
                        ?: return Idle

                    // When a uuid is given it takes priority over the placement key.
                    val pageContainer = if (extra.pageContainerUuid != null) {
                        dynamicConfiguration.getPageContainer(extra.pageContainerUuid)
                    } else {
                        dynamicConfiguration.getPageContainerByPlacement(extra.placementRequest.placementKey)
                    }

                    Ready(
                        placementRequest = extra.placementRequest,
                        layerNavigationFlow = layerNavigationFlow,
                        pageContainer = pageContainer
                    )
                } else if (dynamicConfigurationSynchronizationManager.configuration?.navigationPack
                        ?.placementKeyToNavigationGraph?.containsKey(extra.placementRequest.placementKey) == false) {
                    // A placement that the configuration does not hold can't load: the retry view.
                    Idle
                } else {
                    // This branch is reached with no flow when the check above is not false. A
                    // null configuration, navigation pack or graph map makes the comparison null,
                    // not false, and a present key makes it true; both give Loading until a flow
                    // arrives.
                    Loading
                }
            }
        }
    }

    // MARK: Renderer

    private fun render() {
        // The state is always recomputed from current values, so render can be called at any time
        // without passing in a state.
        val state = resolveState()
        screen.setStatus(state)
    }

    private fun renderInitial() = render()

    // MARK: Lifecycle

    override fun onPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) = permissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)

    /**
     * The listeners are added before the first render, so changes after this point are not missed.
     * renderInitial gives the screen a status even if no change event ever fires.
     */
    override fun onInstanceStateChanged(savedInstanceStateNull: Boolean) {
        dynamicConfigurationSynchronizationManager.addListener(statusListener)
        layerNavigationFlowManager.addListener(navigationFlowListener)

        screen.setCustomUi(pageContainerCustomUi = pageContainerCustomUi)

        renderInitial()
    }

    override fun onStart() {
        // On every start, the current placement is shown and synchronization is requested again.
        layerPlacementManager.showCurrentPlacement()
        dynamicConfigurationSynchronizationManager.synchronize(SynchronizationReason.RETRY_BUTTON_CLICKED)
    }

    override fun onBackPressed() {
        // The listener is notified before the close action runs, with the uuid, which may be null.
        listener.onPlacementRequested(
            allLayersData = createRequest(),
            placementKey = extra.placementRequest.placementKey,
            pageContainerUuid = extra.pageContainerUuid
        )

        screen.handleCloseAction(extra.closeActionBehaviour)
    }

    override fun onDestroy() {
        // Removing both listeners stops render calls from reaching the screen after destroy.
        dynamicConfigurationSynchronizationManager.removeListener(statusListener)
        layerNavigationFlowManager.removeListener(navigationFlowListener)
    }

    override fun onPause(activity: Activity) {
        listener.onActivityClosed(
            allLayersData = createRequest(),
            pageContainerUuid = extra.pageContainerUuid,
            activity = activity
        )
    }

    override fun onResume(activity: Activity) {
        // The open is reported first. If the navigation flow has stopped, the screen then closes
        // itself without finishing its affinity.
        listener.onActivityOpened(
            allLayersData = createRequest(),
            pageContainerUuid = extra.pageContainerUuid,
            activity = activity
        )

        if (layerNavigationFlowManager.isFlowStopped()) {
            screen.close(finishAffinity = false)
        }
    }
}
