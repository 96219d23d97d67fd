/*
 * Tracks one placement request at a time and turns it into a layer navigation flow once the
 * dynamic config is synchronized. requestPlacement stores the request in currentRequest and
 * reports it, but loading happens later. Loading is triggered either by a sync status change to
 * SYNCHRONIZED or by a fresh PageContainerActivity creation while already synchronized. A status
 * change that ends in IDLE reports a failure instead. The request is dropped when navigation ends
 * with no current flow. initialize must run before any request can be loaded, because it registers
 * all three listeners that call loadPlacement or clear the request.
 */
package placement

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.config4.FlowEventListener
import app.identity.IdGenerator
import app.sysprops.SystemPropertyReader
import app.time.TimeManager
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import dynamicconfig.sync.SynchronizationManager
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus.IDLE
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus.SYNCHRONIZED
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus.SYNCHRONIZING
import navigation.layer.LayerNavigationApi
import navigation.layer.LayerNavigationFlow

class PlacementManagerImpl(
    private val application: Application,
    private val dynamicConfigSyncManager: SynchronizationManager,
    private val layerNavigationFlowManager: LayerNavigationApi,
    private val listener: FlowEventListener,
    private val uuidManager: IdGenerator,
    private val timeManager: TimeManager
) : PlacementManager {

    /**
     * Indicates whether the object was initialize or not.
     */
    private var initialized = false

    /**
     * The current active placement request.
     *
     * This property is initialized when a placement is requested and is removed
     * when quitting the flow.
     */
    private var currentRequest: PlacementRequest? = null

    override val currentPlacement: PlacementRequest?
        get() = currentRequest

    override fun showCurrentPlacement() {
        // Throws IllegalStateException when no request is stored, including after the flow ended
        // and cleared it.
        currentPlacement?.run {
            // Elapsed time is measured from the request timestamp; for example, a request made at
            // 1000 ms and shown at 1450 ms reports 450 ms.
            val elapsedTimeMs = timeManager.currentTimeMillis() - requestTimestampMs
            listener.onPlacementShown(
                FlowEventListener.AllLayersData(this),
                FlowEventListener.PlacementLayer(elapsedTimeMs)
            )
        } ?: throw IllegalStateException("No placement has been requested. See requestPlacement()")
    }

    /**
     * Each call replaces any earlier request, so only the latest one is loaded once the config
     * synchronizes; nothing is loaded here.
     */
    override fun requestPlacement(placementKey: String): PlacementRequest {
        // A non-empty debug property overrides the requested placement key
        val resolvedPlacementKey = SystemPropertyReader.getProperty("debug.mwm_dynamic_screen_overriding_placement_key")
            ?.ifEmpty { null } ?: placementKey

        // The id comes from the id generator and the timestamp from the time manager; every later
        // elapsed time subtracts this timestamp.
        val placementRequest = PlacementRequest(
            id = uuidManager.generateId(),
            placementKey = resolvedPlacementKey,
            requestTimestampMs = timeManager.currentTimeMillis()
        )
        // Overwrites any previous request, so only the latest one is picked up by the listeners.
        this.currentRequest = placementRequest
        // No page container exists yet for a new request.
        listener.onPlacementRequested(
            FlowEventListener.AllLayersData(placementRequest),
            placementRequest.placementKey,
            null
        )
        return placementRequest
    }

    override fun initialize() {
        // Repeated calls return early, so the listeners are registered only once.
        if (initialized) {
            return
        }
        initialized = true

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only a newly created PageContainerActivity counts; a recreation from saved state
                // is skipped.
                if (activity is PageContainerActivity && savedInstanceState == null) {
                    // Nothing is loaded while a flow is already running.
                    if (layerNavigationFlowManager.currentFlow != null) {
                        return
                    }

                    currentRequest?.run {
                        // If sync is still pending, the status listener below loads the request
                        // when the status reaches SYNCHRONIZED.
                        when (dynamicConfigSyncManager.status) {
                            IDLE, SYNCHRONIZING -> {} // Do nothing, there is another event to listen.
                            SYNCHRONIZED -> loadPlacement(this)
                        }
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivitySaveInstanceState(
                activity: Activity, outState: Bundle
            ) {
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}
        })

        dynamicConfigSyncManager.addListener(object : SynchronizationManager.StatusListener {

            override fun onStatusChanged(
                previousStatus: SynchronizationStatus,
                failReason: FlowEventListener.FailureReason?
            ) {
                // Reacts to the current status read from the manager, not to previousStatus; for
                // example, SYNCHRONIZING to IDLE with no reason reports FailureReason.OTHER.
                currentRequest?.run {
                    when (dynamicConfigSyncManager.status) {
                        IDLE -> sendFailureEvent(
                            this,
                            failReason ?: FlowEventListener.FailureReason.OTHER
                        )

                        SYNCHRONIZING -> {} // Do nothing, there is another event to listen.
                        SYNCHRONIZED -> loadPlacement(this)
                    }
                }
            }
        })

        layerNavigationFlowManager.addListener(object : LayerNavigationApi.FlowListener {
            override fun onFlowChanged(previous: LayerNavigationFlow?) {
                // Clears only when no flow remains; switching from one flow to another keeps the
                // request.
                if (layerNavigationFlowManager.currentFlow == null) {
                    currentRequest = null
                }
            }
        })
    }

    /**
     * Reports failure with the time since the request, without clearing currentRequest.
     */
    private fun sendFailureEvent(
        placementRequest: PlacementRequest,
        reason: FlowEventListener.FailureReason
    ) {
        val elapsedTimeMs = timeManager.currentTimeMillis() - placementRequest.requestTimestampMs
        listener.onPlacementFailed(
            FlowEventListener.AllLayersData(placementRequest),
            FlowEventListener.PlacementLayer(elapsedTimeMs),
            reason
        )
    }

    private fun loadPlacement(placement: PlacementRequest) {
        val elapsedTimeMs = timeManager.currentTimeMillis() - placement.requestTimestampMs

        // A flow that is already running fails the request with OTHER before any loaded event is
        // sent.
        if (layerNavigationFlowManager.currentFlow != null) {
            sendFailureEvent(placement, FlowEventListener.FailureReason.OTHER)
            return
        }

        // Relies on configuration being set once SYNCHRONIZED; the !! throws NullPointerException
        // if it is null.
        val dynamicConfig = dynamicConfigSyncManager.configuration!!
        // Loaded is reported before the key lookup, so a missing key produces a loaded event
        // followed by a failed event.
        listener.onPlacementLoaded(
            FlowEventListener.AllLayersData(placement),
            FlowEventListener.PlacementLayer(elapsedTimeMs)
        )
        val backgroundPageContainer = dynamicConfig.navigationPack
        // A key, including a debug-overridden one, that is missing from the navigation pack fails
        // the placement.
        val navigationSubgraph = backgroundPageContainer.placementKeyToNavigationGraph[placement.placementKey]
            ?: return sendFailureEvent(placement, FlowEventListener.FailureReason.INVALID_CONFIGURATION)
        val rootPageContainer = dynamicConfig.getPageContainer(navigationSubgraph.rootPageContainerUuid)
        layerNavigationFlowManager.startFlow(
            placement,
            backgroundPageContainer.navigationPackId,
            navigationSubgraph.uuid,
            rootPageContainer
        )
    }
}
