/*
 * Exposes the endpoint URLs for dynamic configuration, performance tracking and events.
 */
package app.sollevik.config

interface ServiceUrls {
    val dynamicConfigurationUrl: String
    val performanceTrackingUrl: String
    val eventUrl: String
}
