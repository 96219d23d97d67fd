package app.token

import app.config2.AppConfig
import debug.DebugSettings

/**
 * The app token sent to the dynamic-screen server; the debug params may force another one.
 */
class ApplicationTokenManager(private val baseConfig: AppConfig, private val debugManager: DebugSettings) {
    val token: String
        get() = debugManager.debugParams.forcedApplicationToken ?: baseConfig.appToken
}
