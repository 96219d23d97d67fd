package iap.tracking

import app.sdk2.SolleVikSdk
import app.lanvimex.TrackerFactory

class DistantIapTrackerFactory {
    /**
     * Takes the manifest and time manager from SolleVikSdk. Each call returns a new tracker
     * instance.
     */
    fun create(): DistantIapTracker {
        val appManifest = SolleVikSdk.manifestProvider.getManifest()
        val performanceTrackingSender = TrackerFactory().createTracker()
        val timeManager = SolleVikSdk.timeManager
        return DistantIapPerfTracker(appManifest, performanceTrackingSender, timeManager)
    }
}
