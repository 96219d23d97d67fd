/*
 * An EventTracker whose only state is a NoOpAdRevenueListener instance.
 */
package app.analytics.appsflyer

internal class NoOpEventTracker : EventTracker {
    private val adRevenueListener = NoOpAdRevenueListener()
}
