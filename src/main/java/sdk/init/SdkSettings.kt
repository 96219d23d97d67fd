/*
 * Holds the SDK configuration values and exposes them through the Config interface, with a Builder
 * that fills them in one setter at a time. Each Config getter returns a differently named field:
 * appId returns appToken, clientSecret returns appKey, and platform returns gcpId.
 */
package sdk.init

import android.app.Application
import app.config.Config
import app.config.Config.ConfigBuilder

class SdkSettings(
    override val apiKey: String,
    override val application: Application,
    private val appKey: String,
    private val gcpId: String,
    private val appToken: String,
) : Config {
    override val appId: String
        get() = appToken
    
    override val clientSecret: String
        get() = appKey
    
    override val platform: String
        get() = gcpId
    
    class Builder : ConfigBuilder {
        private var apiKey: String? = null
        private var application: Application? = null
        private var appKey: String? = null
        private var gcpId: String? = null
        private var appToken: String? = null
        
        /**
         * The setters store values under other names. A value given here becomes apiKey, while
         * setRegion's value becomes appToken and so comes back from appId.
         */
        override fun setAppId(value: String): ConfigBuilder {
            this.apiKey = value
            return this
        }
        
        override fun setClientSecret(value: String): ConfigBuilder {
            this.appKey = value
            return this
        }
        
        override fun setPlatform(value: String): ConfigBuilder {
            this.gcpId = value
            return this
        }
        
        override fun setRegion(value: String): ConfigBuilder {
            this.appToken = value
            return this
        }
        
        /**
         * Returns the concrete Builder type, so build() can be chained straight after this call.
         */
        override fun setApplication(value: Application): Builder {
            this.application = value
            return this
        }
        
        fun build(): Config {
            // Checks run in the order apiKey, application, appKey, appToken, gcpId, so only the
            // first missing value is reported. For example, with nothing set, the message names
            // apiKey.
            val _apiKey = apiKey ?: throw IllegalStateException("apiKey is required")
            val _application = application ?: throw IllegalStateException("application is required")
            val _appKey = appKey ?: throw IllegalStateException("appKey is required")
            val _appToken = appToken ?: throw IllegalStateException("appToken is required")
            val _gcpId = gcpId ?: throw IllegalStateException("gcpId is required")
            
            return SdkSettings(
                apiKey = _apiKey,
                application = _application,
                appKey = _appKey,
                gcpId = _gcpId,
                appToken = _appToken,
            )
        }
    }
}
