/*
 * Builds a synchronizer from the objects currently held by SolleVikSdk. The token, version and SDK
 * version managers are created fresh on each call from appConfig, and the first two also use
 * debugSettings. The URL, store, manifest and download providers are taken from SolleVikSdk as
 * they are.
 */
package app.sollevik.sync

import app.sdk2.SolleVikSdk
import app.token.ApplicationTokenManager
import app.version.ApplicationVersionManager
import version.SdkVersionManager

class SynchronizerFactory {

    /**
     * Each call builds a new synchronizer, wired to whatever SolleVikSdk returns at that
     * moment.
     */
    fun create(): SyncZipListener {

        val urlProvider = SolleVikSdk.serviceUrls
        val applicationTokenManager = ApplicationTokenManager(SolleVikSdk.appConfig, SolleVikSdk.debugSettings)
        val applicationVersionManager = ApplicationVersionManager(SolleVikSdk.appConfig, SolleVikSdk.debugSettings)
        val mobileServicesDelegate = SolleVikSdk.storeProvider
        val appManifestManager = SolleVikSdk.manifestProvider
        val networkManager = SolleVikSdk.patchDownloader
        val sdkVersionManager = SdkVersionManager(SolleVikSdk.appConfig)

        // Arguments are positional and must follow the order of SolleVikSynchronizer's constructor
        // parameters.
        return SolleVikSynchronizer(urlProvider, applicationTokenManager, applicationVersionManager, mobileServicesDelegate, appManifestManager, networkManager, sdkVersionManager)
    }

}
