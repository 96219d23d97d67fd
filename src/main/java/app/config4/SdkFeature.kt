/*
 * A feature type whose private constructor blocks subclassing from outside, and whose feature set
 * is always empty.
 */
package app.config4

abstract class SdkFeature private constructor() {
    abstract fun getName(): String

    companion object {
        private val EMPTY_SET: Set<SdkFeature> = emptySet<SdkFeature>()

        fun getFeatures(): Set<SdkFeature> {
            return EMPTY_SET
        }
    }
}
