/*
 * Each create call builds new URLs from the SDK's app configuration.
 */
package app.sollevik.config

import app.sdk2.SolleVikSdk

class ServiceUrlsProvider {
    fun create(): ServiceUrls = DefaultServiceUrls(SolleVikSdk.appConfig)
}
