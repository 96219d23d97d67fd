/*
 * Bundles the app's base configuration with an HTTP client and event host URLs for the event
 * pipeline. Several properties read the wrapped AppConfig on every access, while appId,
 * cacheTtlMillis, deviceId and storeInfo are captured once at construction. Instances come only
 * from EventConfigBuilder, since the constructor is private. Its build() fills an unset client
 * with HttpClientHolder.client and unset host names with hosts derived from the config's gcpId and
 * mobile service.
 */
package app.pelnovik

import android.app.Application
import android.content.Context
import app.config2.AppConfig
import app.network.HttpClientHolder
import mobileservice.MobileServices
import store.StoreDistribution
import okhttp3.OkHttpClient

public class EventConfig private constructor(
    private val baseConfig: AppConfig,
    public val okHttpClient: OkHttpClient,
    public val hostNames: HostNames,
) {

    /**
     * Read from baseConfig.appToken on every access.
     */
    public val packageName: String
        get() = baseConfig.appToken

    public val appName: String
        get() = baseConfig.appId

    public val application: Application
        get() = baseConfig.application

    /**
     * Holds baseConfig.appVersionName, captured once at construction. EventEnvironment reports
     * this value as emittingAppVersion.
     */
    public val appId: String = baseConfig.appVersionName

    private val cacheTtlMillis: Long = baseConfig.appVersionCode

    public val platform: MobileServices
        get() = baseConfig.mobileService

    public val deviceId: String = baseConfig.installationId

    public val sdkVersion: String = "4.01.00"

    public val storeInfo: StoreDistribution = baseConfig.storeDistribution

    public val isRelease: Boolean
        get() = !baseConfig.debug

    /**
     * Base context of the application, used for network monitoring, string resources, the database
     * and preferences.
     */
    public val appContext: Context
        get() = baseConfig.application.baseContext

    public companion object

    public class HostNames(
        public val dev: String,
        public val prod: String,
    ) {
        public companion object {

            public fun forConfig(baseConfig: AppConfig): HostNames {
                val gcpId = baseConfig.gcpId
                // The when is exhaustive over both MobileServices values: GMS maps to "android"
                // and HMS maps to "hms".
                val deviceType = when (baseConfig.mobileService) {
                    MobileServices.GMS -> "android"
                    MobileServices.HMS -> "hms"
                }
                return create(gcpId, deviceType)
            }

            /**
             * The positional arguments put gcpId, then deviceType, as path segments on both hosts.
             * For example, gcpId "p1" with "hms" gives ".../p1/hms" on both the dev host and the
             * prod host.
             */
            public fun create(gcpId: String, deviceType: String): HostNames {
                val devHost: String = String.format(
                    "https://dev.events-api.example/%1\$s/%2\$s",
                    gcpId,
                    deviceType,
                )
                val prodHost: String = String.format(
                    "https://events-api.example/%1\$s/%2\$s",
                    gcpId,
                    deviceType,
                )
                return HostNames(devHost, prodHost)
            }
        }

    }

    public class EventConfigBuilder {

        private var httpClient: OkHttpClient? = null
        private var hostNames: HostNames? = null

        public fun setHttpClient(okHttpClient: OkHttpClient): EventConfigBuilder = apply {
            httpClient = okHttpClient
        }

        public fun setHostNames(hostNames: HostNames): EventConfigBuilder = apply {
            this.hostNames = hostNames
        }

        /**
         * Unset values fall back here, so both setters are optional and may be called in any order
         * before build.
         */
        public fun build(baseConfig: AppConfig): EventConfig {
            val httpClient = httpClient ?: HttpClientHolder.client
            val hostNames = hostNames ?: HostNames.forConfig(baseConfig)
            return EventConfig(
                baseConfig,
                httpClient,
                hostNames,
            )
        }

    }

}
