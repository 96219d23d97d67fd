/*
 * Reports whether the SDK feature catalog holds a feature whose id equals the configured app id
 * and whose type is ANDROID.
 */
package billing.store

import app.ledger.FeatureType
import app.sdk2.SolleVikSdk

object AndroidStoreDetector {
    fun hasAndroidPurchase(): Boolean {
        val provider = SolleVikSdk.featureProvider
        val appConfig = SolleVikSdk.appConfig
        return provider.getCatalog().features.any {
            it.id == appConfig.appId && it.type == FeatureType.ANDROID
        }
    }
}
