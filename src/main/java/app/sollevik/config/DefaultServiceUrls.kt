/*
 * Works out three endpoint URLs once, at construction, and keeps them as fixed values. A
 * system-property override wins; otherwise the config's debug flag picks the dev or prod hosts.
 */
package app.sollevik.config

import app.config2.AppConfig
import app.sysprops.SystemPropertyReader

internal class DefaultServiceUrls(baseConfig: AppConfig) : ServiceUrls {

    private companion object {
        const val USE_DYNAMIC_SCREEN_URL_OVERRIDE_PROPERTY = "debug.mwm_dynamic_screen_url"
        const val TRACKING_URL_OVERRIDE_PROPERTY = "debug.mwm_dynamic_screen_tracking_url"
    }

    override val dynamicConfigurationUrl: String
    override val performanceTrackingUrl: String
    override val eventUrl: String

    init {
        // A non-empty override property replaces both the API and the event base URL
        val (apiBaseUrl, eventApiBaseUrl) = with(baseConfig) {
            val urlOverride = SystemPropertyReader.getProperty(USE_DYNAMIC_SCREEN_URL_OVERRIDE_PROPERTY)

            // isNullOrEmpty makes an empty property count as unset.
            if (!urlOverride.isNullOrEmpty()) {
                urlOverride to urlOverride
            } else if (debug) {
                "https://dev.api.dynamic-screen.example" to "https://dev.event.asset-manager.example"
            } else {
                "https://prod.api.dynamic-screen.example" to "https://prod.event.asset-manager.example"
            }
        }

        // A non-empty tracking override sends the event and performance-tracking posts elsewhere
        val trackingUrl = SystemPropertyReader.getProperty(TRACKING_URL_OVERRIDE_PROPERTY)?.takeIf { it.isNotEmpty() }
        eventUrl = "${trackingUrl ?: eventApiBaseUrl}/event"
        // The tracking override never applies to this URL.
        dynamicConfigurationUrl = "$apiBaseUrl/dynamic-configuration"
        // Without a tracking override this falls back to the API base, not the event base.
        performanceTrackingUrl = "${trackingUrl ?: apiBaseUrl}/performance-tracking"
    }
}
