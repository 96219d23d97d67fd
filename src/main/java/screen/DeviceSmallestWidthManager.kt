package screen

import android.content.Context

/**
 * The device's smallest width as a resource qualifier (e.g. "sw360dp").
 */
class DeviceSmallestWidthManager(private val context: Context) {
    fun getDeviceSmallestWidthQualifier(): String =
        "sw${context.resources.configuration.smallestScreenWidthDp}dp"
}
