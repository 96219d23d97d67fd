package app.version

import app.config2.AppConfig
import debug.DebugSettings

/**
 * The app version sent to the dynamic-screen server; the debug params may force another one.
 */
class ApplicationVersionManager(private val baseConfig: AppConfig, private val debugManager: DebugSettings) {
    val version: String
        get() = debugManager.debugParams.forcedApplicationVersionName ?: baseConfig.appVersionName
}
