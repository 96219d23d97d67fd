/*
 * Builds an upper-case device name from Build fields. For example, manufacturer "ab" with model
 * "ab x1" gives "AB X1", while model "x1" gives "AB - X1". The containment check is
 * case-sensitive.
 */
package app.billing3

import android.os.Build
import java.util.Locale

object DeviceModelNameProvider {
    @JvmStatic
    val deviceModelName: String
        /**
         * Returns the consumer-visible name for the end-user's current device model.
         */
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            if (model.contains(manufacturer)) {
                return model.uppercase(Locale.getDefault())
            }
            return (manufacturer + " - " + model).uppercase(Locale.getDefault())
        }
}
