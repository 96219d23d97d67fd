package app.config3

/**
 * The SDK's configuration as built by ConfigFactory.
 */
interface AccountDelegateListenerImpl
