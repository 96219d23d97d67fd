/*
 * Builds the production SynchronizationManager. It creates a SynchronizationManagerImpl from
 * SolleVikSdk services and newly created tracker, synchronizer, timestamp store, storage file and
 * logger instances, then wraps it in ActivityAwareSynchronizationManager. Each create() call
 * builds a new pair and registers another set of activity lifecycle callbacks, so the result is
 * meant to be kept rather than rebuilt.
 */
package dynamicconfig.sync

import android.app.Application
import app.sollevik.sync.SynchronizerFactory
import app.sdk2.SolleVikSdk
import app.storage.config.DynamicConfigurationStorageFactory
import app.sync.TimestampStoreFactory
import config.loadevents.ConfigurationLoadingEventLoggerFactory
import iap.tracking.DistantIapTrackerFactory

class SynchronizationManagerFactory {
    fun create(): SynchronizationManager {
        val context = SolleVikSdk.context
        // Argument order must match the constructor. SolleVikSdk.scheduler becomes the main-thread
        // poster, and the task runner named patch_synchronization runs the worker steps.
        val manager = SynchronizationManagerImpl(
            SolleVikSdk.manifestProvider,
            SolleVikSdk.billingDelegate,
            SolleVikSdk.debugSettings,
            DistantIapTrackerFactory().create(),
            SynchronizerFactory().create(),
            TimestampStoreFactory(context).createStore(),
            DynamicConfigurationStorageFactory().create(),
            SolleVikSdk.inAppProductDetailsProvider,
            SolleVikSdk.scheduler,
            SolleVikSdk.patchDownloader,
            ConfigurationLoadingEventLoggerFactory().create(),
            SolleVikSdk.timeManager,
            SolleVikSdk.taskRunnerFactory.create("patch_synchronization")
        )
        // Requires SolleVikSdk.context to return an Application. Any other Context type
        // throws ClassCastException here.
        return ActivityAwareSynchronizationManager(
            context as Application,
            manager
        )
    }
}
