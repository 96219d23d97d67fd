package config.loadevents

import app.sdk2.SolleVikSdk
import perftracking.PerformanceTrackingSenderFactory

class ConfigurationLoadingEventLoggerFactory {
    fun create(): ConfigurationLoadingEvents {
        val sdkComponent = SolleVikSdk.Companion.getSdkComponent()
        return ConfigurationLoadingEventLogger(sdkComponent.getAppManifest(), PerformanceTrackingSenderFactory().create())
    }
}
