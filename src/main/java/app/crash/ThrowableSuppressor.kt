/*
 * Records one throwable as suppressed by another through Throwable.addSuppressed when the runtime
 * SDK level is 19 or higher or cannot be read; below 19 it defers to the base class's suppress.
 */
package app.crash

import app.platform.ThrowableSuppressor

open class ThrowableSuppressor19 : ThrowableSuppressor() {
    private fun sdkIsNullOrAtLeast(version: Int): Boolean {
        val sdkVersion = SdkVersionHolder.sdkVersion
        // An unknown level counts as supported, so a plain JVM without android.os.Build takes the
        // addSuppressed path.
        return sdkVersion == null || sdkVersion >= version
    }

    override fun suppress(
        cause: Throwable,
        exception: Throwable
    ) {
        if (sdkIsNullOrAtLeast(19)) {
            cause.addSuppressed(exception)
            return
        }
        super.suppress(cause, exception)
    }

    private object SdkVersionHolder {
        // SDK_INT read by reflection; null when unavailable or not positive
        @JvmField
        val sdkVersion: Int? = run {
            val version = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (ignored: Throwable) {
                null
            }
            if (version != null && version > 0) version else null
        }
    }
}
