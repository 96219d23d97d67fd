/*
 * Builds a config from the SDK's app ID and user store, anew on each call.
 */
package app.config3

import app.sdk2.SolleVikSdk

internal class ConfigFactory() {

    fun createConfig(): AccountDelegateListenerImpl {
        return ConfigImpl(
            applicationName = SolleVikSdk.appConfig.appId,
            userStore = SolleVikSdk.userStore,
        )
    }
}
