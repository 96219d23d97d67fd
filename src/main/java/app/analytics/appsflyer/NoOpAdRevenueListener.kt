/*
 * Implements AdRevenueReporter so that reportAdRevenue ignores all of its arguments and returns at
 * once, letting callers report revenue with no effect.
 */
package app.analytics.appsflyer

import app.pelnovik.AdRevenueReporter

internal class NoOpAdRevenueListener : AdRevenueReporter {
    override fun reportAdRevenue(
        monetizationNetwork: String,
        adUnit: String,
        adType: AdRevenueReporter.AdType,
        mediationNetwork: AdRevenueReporter.MediationNetwork,
        eventRevenue: Double,
        currencyCode: String,
        placement: String?,
        countryCode: String?
    ) {
        // NoOp
    }
}
