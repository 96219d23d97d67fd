package asset.loading

import app.lanvimex.TrackerFactory
import app.sdk2.SolleVikSdk

class DistantAssetLoadReporterFactory {
    /**
     * Each call creates a new tracker. The SDK values are read now and stay fixed for the life of
     * the returned reporter.
     */
    fun create(): DistantAssetLoadListener {
        val applicationVersion = SolleVikSdk.appInfo.version
        val performanceSender = TrackerFactory().createTracker()
        val solleVikSdkVersion = SolleVikSdk.sdkInfo.sdkVersionName
        val installationId = SolleVikSdk.installationInfo.installationId
        val synchronizationManager = SolleVikSdk.dynamicConfigurationSynchronizationManager
        val timeManager = SolleVikSdk.timeManager

        return DistantAssetLoadReporter(applicationVersion, performanceSender, solleVikSdkVersion, installationId, synchronizationManager, timeManager)
    }
}
