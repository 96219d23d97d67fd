/*
 * Open, empty extension of MinMaxUtils that MathUtils inherits from.
 */
package support.math

open class MinMaxUtilsExt : MinMaxUtils() {
}
