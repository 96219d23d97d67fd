package billing.store

import app.features.FeatureType
import app.sdk2.SolleVikSdk

object AndroidStoreDetector {
    fun hasAndroidPurchase(): Boolean {
        val provider = SolleVikSdk.featureProvider
        val appConfig = SolleVikSdk.appConfig
        return provider.features.features.any {
            it.id == appConfig.appId && it.type == FeatureType.ANDROID
        }
    }
}
