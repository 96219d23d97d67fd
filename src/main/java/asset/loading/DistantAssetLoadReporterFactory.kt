/*
 * Builds a DistantAssetLoadReporter from app config values and managers held by the SolleVikSdk
 * singleton, plus a tracker from TrackerFactory. Each create call reads the config at that moment
 * and makes a new tracker and reporter.
 */
package asset.loading

import app.lanvimex.TrackerFactory
import app.sdk2.SolleVikSdk

class DistantAssetLoadReporterFactory {
    fun create(): DistantAssetLoadListener {
        val applicationVersion = SolleVikSdk.appConfig.appVersionName
        val performanceSender = TrackerFactory().createTracker()
        val solleVikSdkVersion = SolleVikSdk.appConfig.sdkVersionName
        val installationId = SolleVikSdk.appConfig.installationId
        val synchronizationManager = SolleVikSdk.synchronizationManager
        val timeManager = SolleVikSdk.timeManager

        return DistantAssetLoadReporter(applicationVersion, performanceSender, solleVikSdkVersion, installationId, synchronizationManager, timeManager)
    }
}
