package app.config

import android.app.Application

/**
 * Read side of the client settings that are written through ConfigBuilder.
 */
interface Config {
    /**
     * Returns client's app ID.
     */
    val appId: String

    /**
     * Returns the Application instance.
     */
    val application: Application

    /**
     * Returns client's secret key.
     */
    val clientSecret: String

    /**
     * Returns client's platform.
     */
    val platform: String

    /**
     * Returns client's API key.
     */
    val apiKey: String

    /**
     * Setters return the builder so calls chain; build passes an SdkSettings.Builder in as this
     * type.
     */
    interface ConfigBuilder {
        /**
         * Set client's app ID.
         */
        fun setAppId(value: String): ConfigBuilder

        /**
         * Set client's secret key.
         */
        fun setClientSecret(value: String): ConfigBuilder

        /**
         * Set client's platform.
         */
        fun setPlatform(value: String): ConfigBuilder

        /**
         * Set client's region.
         */
        fun setRegion(value: String): ConfigBuilder

        /**
         * Set Application class instance.
         */
        fun setApplication(value: Application): ConfigBuilder
    }
}
