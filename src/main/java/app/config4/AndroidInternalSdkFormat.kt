/*
 * An SdkFormat whose resolveFormat returns the given string and ignores the context.
 */
package app.config4

import android.content.Context

class AndroidInternalSdkFormat(
    private val androidInternalSdkFormat: String,
) : SdkFormat() {
    override fun resolveFormat(context: Context): String = androidInternalSdkFormat
}
