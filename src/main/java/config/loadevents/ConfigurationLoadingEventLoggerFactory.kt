/*
 * Builds a logger from the manifest fetched at create time and a newly created tracker; each call
 * yields independent instances.
 */
package config.loadevents

import app.sdk2.SolleVikSdk
import app.lanvimex.TrackerFactory

class ConfigurationLoadingEventLoggerFactory {
    fun create(): ConfigurationLoadingEvents {
        val appManifest = SolleVikSdk.manifestProvider.getManifest()
        return ConfigurationLoadingEventLogger(appManifest, TrackerFactory().createTracker())
    }
}
