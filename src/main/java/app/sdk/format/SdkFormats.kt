/*
 * Exposes fixed format names built once by prefixing each id, so the single id 2 yields
 * android_internal_sdk_format_2.
 */
package app.sdk.format

class SdkFormats {
    companion object {

        private val formatIds = listOf(2)

        private val formatNames: List<String> = formatIds.map { "android_internal_sdk_format_$it" }

        fun getFormatNames(): List<String> = formatNames
    }
}
