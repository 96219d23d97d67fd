/*
 * Builds the set of SdkFormat values once, when the companion is first used. The set holds one
 * AndroidInternalSdkFormat per name from SdkFormats.getFormatNames, plus a fixed list of
 * SdkFeatureCapability entries. getCurrentSdkFormats returns that same set on every call.
 */
package app.config4

import android.content.Context
import app.sdk.format.SdkFormats

/**
 * Sealed, so every subclass must be in this package and module, such as AndroidInternalSdkFormat.
 */
sealed class SdkFormat {
    /**
     * Returns the requested SDK format.
     */
    abstract fun resolveFormat(context: Context): String

    companion object {
        private val sdkFormats: Set<SdkFormat> = buildSdkFormats()

        private fun buildSdkFormats(): Set<SdkFormat> {
            val sdkFormats =
                SdkFormats.getFormatNames().map { formatName -> AndroidInternalSdkFormat(formatName) }.toSet()

            val sdkCapabilities =
                setOf(
                    SdkFeatureCapability("inject_text_action"),
                    SdkFeatureCapability("introductory_offer_placeholder"),
                    SdkFeatureCapability("buy_cancel_navigation"),
                    SdkFeatureCapability("web_view"),
                    SdkFeatureCapability("web_view_purchase"),
                    SdkFeatureCapability("web_view_navigate"),
                    SdkFeatureCapability("web_view_event"),
                    SdkFeatureCapability("inject_one_time_code_action"),
                    SdkFeatureCapability("inject_magic_link_action"),
                    SdkFeatureCapability("set_status_action"),
                    SdkFeatureCapability("has_ledger_feature_filter"),
                )

            // Joins both groups into one Set. With 3 format names the result has 3 + 11 = 14
            // entries, unless some entries compare equal.
            return sdkFormats + sdkCapabilities
        }

        fun getCurrentSdkFormats(): Set<SdkFormat> = sdkFormats
    }
}
