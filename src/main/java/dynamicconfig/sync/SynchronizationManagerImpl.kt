/*
 * Runs one dynamic configuration load at a time. synchronize sets SYNCHRONIZING, then a worker
 * task checks or clears stored data and, when the trigger and expiry call for it, fetches from the
 * server and records the outcome. A main-thread task then confirms a configuration is cached and,
 * if billing is ready, queries product details for every SKU it lists. innerStatus is the only
 * state; its four values map onto the three public ones, and listeners hear of every change except
 * entry into LOADING_WAITING_ONLY_BILLING_INITIALIZATION.
 */
package dynamicconfig.sync

import androidx.annotation.WorkerThread
import app.garnelin.PatchDownloader
import app.billing2.InAppDetailsRepository
import app.billing2.InAppProductId
import app.capability.CapabilityMatcher
import app.capability.CapabilityMatcher.RequirementsCapabilities
import app.config4.BillingClient2
import app.config4.Durations
import app.config4.FlowEventListener
import app.sollevik.sync.SyncZipListener
import app.manifest.ManifestProvider
import app.sync.TimestampStore
import app.threading.Scheduler
import app.time.TimeManager
import app.worker.TaskRunner
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationResult
import config.loadevents.ConfigurationLoadingEvents
import debug.DebugSettings
import dynamicconfig.sync.SynchronizationManager.SynchronizationTrigger
import iap.tracking.DistantIapTracker
import pages.navigation.DynamicConfiguration
import placement2.PlacementValidator
import java.util.UUID
import kotlin.math.abs

internal class SynchronizationManagerImpl(
    private val appManifestManager: ManifestProvider,
    private val billingDelegate: BillingClient2,
    private val debugManager: DebugSettings,
    private val distantIapPerformanceTrackingManager: DistantIapTracker,
    private val dynamicConfigurationSynchronizationApi: SyncZipListener,
    private val dynamicConfigurationSynchronizationStorage: TimestampStore,
    private val dynamicConfigurationSynchronizationStorageFile: DynamicConfigurationSynchronizationStorageFile,
    private val inAppProductDetailsProvider: InAppDetailsRepository,
    private val mainThreadPost: Scheduler,
    private val networkManager: PatchDownloader,
    private val synchronizationPerformanceTrackingManager: ConfigurationLoadingEvents,
    private val timeManager: TimeManager,
    private val workerThreadPost: TaskRunner
) : SynchronizationManager {

    //region Internals: Types

    private enum class InnerStatus {
        IDLE,
        SYNCHRONIZING,
        /**
         * Reported publicly as SYNCHRONIZING, so outside callers cannot tell this state from an
         * active fetch.
         */
        LOADING_WAITING_ONLY_BILLING_INITIALIZATION,
        LOADED
    }

    //endregion

    //region Companion

    companion object {
        /**
         * Default expiry window, passed to debugManager.getLongOrDefault; the value that call
         * returns is the limit isSynchronizationExpired actually compares against.
         */
        private val cacheDuration = Durations.defaultSynchronizationInterval()
    }

    //endregion

    //region Variables

    private val listeners = arrayListOf<SynchronizationManager.StatusListener>()

    /**
     * Changed only through setInnerStatus, by synchronize, the main-thread task and the product
     * query callbacks. The worker task never writes it.
     */
    private var innerStatus = InnerStatus.IDLE

    //endregion

    //region Internals

    private fun synchronizeWithBilling() {
        // Precondition: it is called only from the main-thread task, after a cached configuration
        // was found. Each check throws IllegalStateException if status is already SYNCHRONIZED or
        // billing is not ready.
        check(status != SynchronizationManager.SynchronizationStatus.SYNCHRONIZED)
        val billingState = billingDelegate.getState()
        check(billingState.isReady())

        // This state passes isReady but ends the run as LOADED without any product query, so the
        // configuration becomes available with no product details loaded.
        if (billingState == BillingClient2.ConnectionState.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            setInnerStatus(InnerStatus.LOADED, null)
            return
        }

        // The main-thread task checked cachedConfiguration for null just before calling this
        // method, which the !! relies on.
        val configuration = dynamicConfigurationSynchronizationStorageFile.cachedConfiguration!!

        // A set means a SKU listed by several containers is queried once. Containers with [a, b]
        // and [b, c] give three requests.
        val productIds = mutableSetOf<String>()
        configuration.pageContainerUuidsToPageContainer.values.forEach { container ->
            productIds.addAll(container.availableSkus)
        }
        // With no SKUs there is nothing to track or query, so the run ends as LOADED straight
        // away.
        if (productIds.isEmpty()) {
            setInnerStatus(InnerStatus.LOADED, null)
            return
        }

        // Start tracking
        val loadingStartTime = timeManager.currentTimeMillis()
        val loadAttemptId = UUID.randomUUID().toString()
        val productsQueried = productIds.toList()
        distantIapPerformanceTrackingManager.trackLoadingStarted(
            configuration.id,
            loadAttemptId,
            productsQueried
        )

        // Start loading products
        inAppProductDetailsProvider.queryInAppProductDetails(
            toProductRequests(productIds),
            object : InAppDetailsRepository.ProductDetailsCallback {
                override fun onSuccess() {
                    distantIapPerformanceTrackingManager.trackLoadingSucceeded(
                        configuration.id,
                        loadAttemptId,
                        timeManager.currentTimeMillis() - loadingStartTime
                    )
                    setInnerStatus(InnerStatus.LOADED, null)
                }

                override fun onFailure() {
                    distantIapPerformanceTrackingManager.trackLoadingFailed(
                        configuration.id,
                        loadAttemptId,
                        "",
                        timeManager.currentTimeMillis() - loadingStartTime
                    )
                    // A failed product query returns to IDLE rather than LOADED. configuration
                    // then stays null, and the next synchronize call starts a full run.
                    setInnerStatus(
                        InnerStatus.IDLE,
                        FlowEventListener.FailureReason.IN_APP_PURCHASES
                    )
                }
            })
    }

    /**
     * Flattens every placement's requirement list from the manifest into one set and pairs it with
     * the manifest's capabilities. This is the manifest side of the comparison in cleanupStorage.
     */
    private fun createManifestSummary(): RequirementsCapabilities {
        val manifest = appManifestManager.getManifest()
        return RequirementsCapabilities(
            manifest.placementKeyToRequirements.values.toList().flatten().toSet(),
            manifest.capabilities
        )
    }

    private fun createBillingListener() = object : BillingClient2.StateListener() {
        override fun onStateChanged(
            previousState: BillingClient2.ConnectionState,
            newState: BillingClient2.ConnectionState
        ) {
            // Do nothing
        }

        override fun onProductDetailsChanged() {
            // Do nothing
        }

        override fun onPurchasesChanged() {
            // Do nothing
        }
    }

    /**
     * Builds the configuration side of the comparison: every placement key counts as a capability,
     * plus each navigation graph's own requirements and capabilities.
     */
    private fun createConfigurationSummary(
        dynamicConfiguration: DynamicConfiguration
    ): RequirementsCapabilities {
        val backgroundRequirements = mutableSetOf<String>()
        val backgroundCapabilities = mutableSetOf<String>()

        backgroundCapabilities.addAll(dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys)
        dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys.forEach { placementKey ->
            val pageContainer = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.getValue(placementKey)
            backgroundRequirements.addAll(pageContainer.requirements)
            backgroundCapabilities.addAll(pageContainer.capabilities)
        }

        return RequirementsCapabilities(backgroundRequirements, backgroundCapabilities)
    }

    @WorkerThread
    private fun cleanupStorage() {
        // Init and check decoding
        val result = dynamicConfigurationSynchronizationStorageFile.loadConfiguration()
        // On a load failure only the timestamp store is cleared; the storage file itself is left
        // as it is.
        when (result) {
            is DynamicConfigurationResult.Failure -> {
                dynamicConfigurationSynchronizationStorage.clear()
                return
            }
            is DynamicConfigurationResult.Success -> {
                val manifestSummary = createManifestSummary()
                val configurationSummary = createConfigurationSummary(result.dynamicConfiguration)

                val isMatching = CapabilityMatcher.matches(
                    manifestSummary,
                    configurationSummary
                )
                // Stored data is kept only when both the capability match and the placement check
                // pass. If either fails, both the file and its timestamp are cleared.
                if (isMatching && hasSameProducts(result.dynamicConfiguration)) return

                // Remove storage file and timestamp if the capabilities and requirements don't match the
                // dynamic configuration.
                dynamicConfigurationSynchronizationStorageFile.clear()
                dynamicConfigurationSynchronizationStorage.clear()
            }
        }
    }

    private fun isSynchronizationExpired(): Boolean {
        // abs makes a stored timestamp in the future count too. With a stored value of 1000, now
        // at 5000 and a limit of 3000, the distance is 4000 > 3000, so the run is treated as
        // expired.
        return abs(dynamicConfigurationSynchronizationStorage.getTimestamp() - timeManager.currentTimeMillis()) >
            debugManager.getLongOrDefault(cacheDuration)
    }

    /**
     * Compares the manifest's placement keys with the stored configuration's keys through
     * PlacementValidator.containsAllPlacements, in that argument order.
     */
    private fun hasSameProducts(localDynamicConfiguration: DynamicConfiguration): Boolean {
        val expectedPlacementKeys = appManifestManager.getManifest()
            .placementKeyToRequirements.keys.toList()
        val localPlacementKeys = localDynamicConfiguration
            .navigationPack.placementKeyToNavigationGraph.keys.toList()
        return PlacementValidator
            .containsAllPlacements(expectedPlacementKeys, localPlacementKeys)
    }

    private fun setInnerStatus(
        newStatus: InnerStatus,
        failReason: FlowEventListener.FailureReason?
    ) {
        // Repeating the current value does nothing, so listeners are never told about a change
        // that did not happen.
        if (innerStatus == newStatus) return

        // Taken from the public mapping before the write. For example, a move from
        // LOADING_WAITING_ONLY_BILLING_INITIALIZATION to LOADED reports SYNCHRONIZING as the
        // previous status.
        val previousStatus = status
        innerStatus = newStatus
        // Moving from SYNCHRONIZING into the billing wait is silent, because both map to the same
        // public value.
        if (newStatus != InnerStatus.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
            listeners.forEach { it.onStatusChanged(previousStatus, failReason) }
        }
    }

    /**
     * The order matters. The debug force flag wins even when networkManager is disabled. Otherwise
     * a disabled networkManager blocks every trigger, and only APPLICATION_SYNCHRONIZATION_CALL
     * depends on expiry.
     */
    private fun shouldSynchronize(from: SynchronizationTrigger) = when {
        debugManager.debugParams.isForceServerSynchronization -> true
        !networkManager.isEnabled() -> false
        else -> when (from) {
            SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL -> isSynchronizationExpired()
            SynchronizationTrigger.RETRY_BUTTON_CLICKED -> true
            SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED -> true
        }
    }

    private fun toProductRequests(productIds: Set<String>) =
        productIds.map { InAppProductId(it) }

    @WorkerThread
    private fun fetchAndRecord(loadAttemptId: String, loadingStartTime: Long) {
        fetchFromServer(loadAttemptId, loadingStartTime)
        // The timestamp is written whatever fetchFromServer did, including the forced-failure and
        // fetch_failed returns, so every attempt restarts the expiry window.
        dynamicConfigurationSynchronizationStorage.setTimestamp(timeManager.currentTimeMillis())
    }

    /**
     * Every decode failure is recorded. A configuration that fails to parse has already been
     * cleared, so the run ends on the main thread without one (rethrown here, it ended the worker
     * thread and left the status SYNCHRONIZING for good).
     */
    @WorkerThread
    private fun checkStorageDecoding(loadAttemptId: String, loadingStartTime: Long) {
        // A successful load is not acted on here. Whether a configuration exists is decided later
        // on the main thread from cachedConfiguration.
        when (val result = this.dynamicConfigurationSynchronizationStorageFile.loadConfiguration()) {
            is DynamicConfigurationResult.Failure -> {
                synchronizationPerformanceTrackingManager.recordLoadingFailed(
                    loadAttemptId,
                    "decoding_failed",
                    result.exception.message.orEmpty(),
                    timeManager.currentTimeMillis() - loadingStartTime
                )
            }
            else -> Unit
        }
    }

    @WorkerThread
    private fun fetchFromServer(loadAttemptId: String, loadingStartTime: Long) {
        debugManager.debugParams.onFetchStarted()
        // The storage file is cleared before anything else, so the forced-failure return below
        // still leaves no stored file.
        this.dynamicConfigurationSynchronizationStorageFile.clear()

        // Debug setting enabled, ignore fetch
        if (debugManager.debugParams.isForceServerSynchronizationToFail) return

        // Ask the server for new config
        val configurationFile = this.dynamicConfigurationSynchronizationStorageFile.getZipFile()
        // The zip file handed to the synchronizer is the one unzipConfiguration extracts next. A
        // false result is recorded as fetch_failed and skips decoding.
        dynamicConfigurationSynchronizationApi.synchronize(configurationFile)

        if (!this.dynamicConfigurationSynchronizationStorageFile.unzipConfiguration()) {
            synchronizationPerformanceTrackingManager.recordLoadingFailed(
                loadAttemptId,
                "fetch_failed",
                "", timeManager.currentTimeMillis() - loadingStartTime
            )
            return
        }
        checkStorageDecoding(loadAttemptId, loadingStartTime)
    }

    //endregion

    //region Contract: SynchronizationManager

    override val configuration: DynamicConfiguration?
        get() {
            // Returns null unless LOADED, so nothing is exposed during a run or a billing wait,
            // even when a file is cached.
            if (status != SynchronizationManager.SynchronizationStatus.SYNCHRONIZED) return null
            return dynamicConfigurationSynchronizationStorageFile.cachedConfiguration
        }

    override fun removeListener(listener: SynchronizationManager.StatusListener) {
        listeners.remove(listener)
    }

    override fun synchronize(from: SynchronizationTrigger) {
        when (innerStatus) {
            // LOADED also starts a new run, so a synchronized manager can fetch again. The other
            // two states ignore the call, and its trigger is lost.
            InnerStatus.IDLE, InnerStatus.LOADED -> {
                setInnerStatus(InnerStatus.SYNCHRONIZING, null)
                val loadingStartTime = timeManager.currentTimeMillis()
                // One id ties recordLoadingStarted to the matching failure or success record, even
                // though those records are written on other threads.
                val loadAttemptId = UUID.randomUUID().toString()
                synchronizationPerformanceTrackingManager.recordLoadingStarted(loadAttemptId)
                // Storage and network work runs on the worker. Status changes that follow it are
                // made inside the mainThreadPost task.
                workerThreadPost.post {
                    // 2- work tasks:
                    // - Check and clean up the storage file
                    cleanupStorage()
                    // - Fetch configuration if needed
                    if (shouldSynchronize(from)) {
                        fetchAndRecord(loadAttemptId, loadingStartTime)
                    } else {
                        checkStorageDecoding(loadAttemptId, loadingStartTime)
                    }
                    // 3- continue the synchronization on the main thread
                    mainThreadPost.post {
                        val configuration = dynamicConfigurationSynchronizationStorageFile.cachedConfiguration
                        // Whatever left nothing cached after the worker steps ends the run as IDLE
                        // with NO_CONFIGURATION, and no success is recorded.
                        if (configuration == null) {
                            setInnerStatus(
                                InnerStatus.IDLE,
                                FlowEventListener.FailureReason.NO_CONFIGURATION
                            )
                            return@post
                        }
                        // Recorded before the billing step, so this duration does not include the
                        // product query.
                        synchronizationPerformanceTrackingManager.recordLoadingSucceeded(
                            loadAttemptId,
                            configuration.id,
                            (timeManager.currentTimeMillis() - loadingStartTime)
                        )
                        if (billingDelegate.getState().isReady()) {
                            // Billing is ready, we can continue with billing
                            synchronizeWithBilling()
                        } else {
                            // Billing is not ready, we wait until it's ready to continue
                            billingDelegate.addListener(createBillingListener())
                            // Entry here is silent for listeners. status keeps reporting
                            // SYNCHRONIZING, and synchronize calls are ignored while this state
                            // holds.
                            setInnerStatus(
                                InnerStatus.LOADING_WAITING_ONLY_BILLING_INITIALIZATION,
                                null
                            )
                        }
                    }
                }
            }
            InnerStatus.SYNCHRONIZING, InnerStatus.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> Unit
        }
    }

    override fun addListener(listener: SynchronizationManager.StatusListener) {
        // Duplicates are skipped, so each listener receives a given change once.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override val status: SynchronizationManager.SynchronizationStatus
        get() = when (innerStatus) {
            InnerStatus.IDLE -> SynchronizationManager.SynchronizationStatus.IDLE
            InnerStatus.SYNCHRONIZING,
            InnerStatus.LOADING_WAITING_ONLY_BILLING_INITIALIZATION ->
                SynchronizationManager.SynchronizationStatus.SYNCHRONIZING
            InnerStatus.LOADED -> SynchronizationManager.SynchronizationStatus.SYNCHRONIZED
        }

    //endregion
}
