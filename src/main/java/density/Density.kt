/*
 * Maps the device's densityDpi to an ImageSet bucket by upper bounds, so a dpi between two
 * framework constants rounds up to the larger bucket.
 */
package density

import android.content.Context
import android.util.DisplayMetrics
import app.imageset.ImageSet

/**
 * The screen density bucket of the device, for choosing an image set's URL.
 */
class Density(private val context: Context) {
    fun getDensity(): ImageSet.Density {
        val dpi = context.resources.displayMetrics.densityDpi
        // Example: 280 dpi is above DENSITY_HIGH (240) but not above DENSITY_XHIGH (320), so it
        // gives Xhdpi; anything above DENSITY_XXHIGH (480) gives Xxxhdpi.
        return when {
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> ImageSet.Density.Mdpi
            dpi <= DisplayMetrics.DENSITY_HIGH -> ImageSet.Density.Hdpi
            dpi <= DisplayMetrics.DENSITY_XHIGH -> ImageSet.Density.Xhdpi
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> ImageSet.Density.Xxhdpi
            else -> ImageSet.Density.Xxxhdpi
        }
    }
}
