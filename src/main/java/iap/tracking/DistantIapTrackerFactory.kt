package iap.tracking

import app.sdk2.SolleVikSdk
import performance.tracking.PerformanceTrackingSenderFactory

class DistantIapTrackerFactory {
    /**
     * Takes the manifest and time manager from SolleVikSdk. Each call returns a new tracker
     * instance.
     */
    fun create(): DistantIapTracker {
        val appManifest = SolleVikSdk.getCoreComponent().getAppManifest()
        val performanceTrackingSender = PerformanceTrackingSenderFactory().create()
        val timeManager = SolleVikSdk.getTimeManager()
        return DistantIapPerfTracker(appManifest, performanceTrackingSender, timeManager)
    }
}
