/*
 * Reports whether the device runs an API level this code treats as enforcing edge-to-edge (35 or
 * 36). If it does, isOptedOut reads whether the current theme sets
 * windowOptOutEdgeToEdgeEnforcement.
 */
package edgetoedge

import android.content.Context
import android.os.Build

object EdgeToEdgeHelper {
    fun isEdgeToEdgeEnforced(): Boolean = Build.VERSION.SDK_INT == 35 || Build.VERSION.SDK_INT == 36

    fun isOptedOut(context: Context): Boolean {
        // On any other API level the theme is not read and the answer is false.
        if (!isEdgeToEdgeEnforced()) return false
        val array =
            context.theme
                .obtainStyledAttributes(
                    intArrayOf(
                        android.R.attr.windowOptOutEdgeToEdgeEnforcement,
                    ),
                )
        val isOptedOut = array.getBoolean(0, false)
        // The attribute is read before the TypedArray is recycled, because it must not be used
        // after recycle.
        array.recycle()
        return isOptedOut
    }
}
