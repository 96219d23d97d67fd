package app.sollevik.sync

import app.sdk2.SolleVikSdk

class SynchronizerFactory {

    /**
     * Each call builds a new synchronizer, wired to whatever SolleVikSdk returns at that
     * moment.
     */
    fun create(): SyncZipListener {

        val urlProvider = SolleVikSdk.getServiceUrls()
        val applicationTokenManager = SolleVikSdk.getApplicationTokenManager()
        val applicationVersionManager = SolleVikSdk.getApplicationVersionManager()
        val mobileServicesDelegate = SolleVikSdk.getMobileServicesDelegate()
        val appManifestManager = SolleVikSdk.getAppManifest()
        val networkManager = SolleVikSdk.getNetworkManager()
        val sdkVersionManager = SolleVikSdk.getSdkVersionManager()

        return SolleVikSynchronizer(urlProvider, applicationTokenManager, applicationVersionManager, mobileServicesDelegate, appManifestManager, networkManager, sdkVersionManager)
    }

}
