/*
 * Chooses the default random source by Android API level: a RandomSourceFactory instance from API
 * 34 on, the inherited source below it.
 */
package sdk.version

import app.crash.ThrowableSuppressor
import app.random.RandomSourceFactory
import kotlin.random.Random

internal open class VersionedRandomSource : ThrowableSuppressor() {

    private object SdkVersion {
        /**
         * Read by reflection, so a missing Build class or a non-positive value yields null instead
         * of throwing.
         */
        val sdkInt: Int? = try {
            Class
                .forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    private fun isAtLeastSdk(sdkIntRequired: Int): Boolean {
        // An unknown level counts as new enough, so the API 34 branch is taken.
        return SdkVersion.sdkInt?.let { it >= sdkIntRequired } ?: true
    }

    override val defaultRandom: Random
        get() {
            // API level 34 (Android 14)
            if (isAtLeastSdk(34)) {
                return RandomSourceFactory()
            }

            return super.defaultRandom
        }
}
