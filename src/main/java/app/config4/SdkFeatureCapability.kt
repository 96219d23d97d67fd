/*
 * Ignores the Context and prefixes the key, so "dark" resolves to "ds_supported_feature_dark".
 */
package app.config4

import android.content.Context

data class SdkFeatureCapability(private val featureKey: String) : SdkFormat() {
    override fun resolveFormat(context: Context): String {
        return "ds_supported_feature_" + featureKey
    }
}
