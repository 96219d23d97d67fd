package version

import app.config2.AppConfig

/**
 * The dynamic-screen SDK's version as the app's base config gives it.
 */
class SdkVersionManager(private val baseConfig: AppConfig) {
    fun getSdkVersionName(): String = baseConfig.sdkVersionName
}
