/*
 * Holds the identifiers, flags and app version data captured when the SDK is set up. Callers go
 * through create, which obtains an installation id and passes the rest to the private constructor.
 * The constructor's defaults then read the package info once and derive the version name and code
 * from it. When the package info cannot be read, the version falls back to a placeholder name and
 * code 0.
 */
package app.config2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import installation.InstallationIdProvider
import mobileservice.MobileServices
import store.StoreDistribution

/**
 * Models application data captured during initialization
 */
class AppConfig private constructor(
    val application: Application,
    val gcpId: String,
    val appId: String,
    val appToken: String,
    val installationId: String,
    val mobileService: MobileServices,
    val debug: Boolean,
    private val packageInfo: PackageInfo? = readPackageInfo(application),
    val appVersionName: String = versionName(packageInfo),
    val appVersionCode: Long = versionCode(packageInfo),
    val sdkVersionName: String = "3.01.00",
    val storeDistribution: StoreDistribution,
) {

    companion object {
        /**
         * The constructor is private, so it is reached only through this factory. Each call asks a
         * new InstallationIdProvider for the id.
         */
        fun create(app: Application, gcpId: String, appId: String, appToken: String, mobileService: MobileServices, storeDistribution: StoreDistribution, debug: Boolean): AppConfig {
            val installationId = InstallationIdProvider(app).getInstallationId()
            return AppConfig(
                application = app,
                gcpId = gcpId,
                appId = appId,
                appToken = appToken,
                installationId = installationId,
                mobileService = mobileService,
                debug = debug,
                storeDistribution = storeDistribution
            )
        }

        @SuppressLint("NewApi")
        private fun versionCode(packageInfo: PackageInfo?): Long = when {
            // Null package info, which readPackageInfo returns when the package is not found,
            // yields version code 0.
            packageInfo == null -> 0
            // longVersionCode exists from API 28 (P). Older releases only have the int
            // versionCode, which is widened here to Long.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> packageInfo.longVersionCode
            else -> packageInfo.versionCode.toLong()
        }

        private fun versionName(packageInfo: PackageInfo?) =
            packageInfo?.versionName ?: "invalid-version"

        private fun readPackageInfo(context: Context): PackageInfo? = try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            logError("Impossible to getPackageInfo. packageName: ${context.packageName}", e)
            null
        }

        private fun logError(message: String, e: Exception) {
            Log.e("BaseConfig", message, e)
        }
    }
}
