/*
 * Holds the application name and user store as the SDK configuration.
 */
package app.config3

import user.UserStore

internal class ConfigImpl(
    val applicationName: String,
    val userStore: UserStore,
) : AccountDelegateListenerImpl
