@file:JvmName("SdkConfig")

package app.config

import sdk.init.Sdk
import sdk.init.SdkSettings

/**
 * Initializes the SDK with the specified configuration.
 *
 * @param block A lambda function that configures the SDK using a `Config.ConfigBuilder`.
 * @return A `Listeners` interface that provides access to SDK callbacks and event listeners.
 *
 * ```kotlin
 * val listeners = build { config ->
 *     config.setAppId("your_app_id")
 *           .setPlatform("your_platform")
 *           .setRegion("your_region")
 *           .setApplication(yourApplicationInstance)
 *           .setClientSecret("your_client_secret")
 * }
 * ```
 */
fun build(block: (Config.ConfigBuilder) -> Unit): Listeners {
    // Create a new instance of SdkSettings.Builder
    val builder = SdkSettings.Builder()

    // Apply the provided configuration lambda to the builder
    block(builder)

    // Build the SdkSettings instance
    val settings = builder.build()

    // Settings are built only after block runs, so all configuration must happen inside it. Each
    // call creates a new Sdk instance.
    return Sdk(settings)
}
