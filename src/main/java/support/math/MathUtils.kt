/*
 * Final class extending MinMaxUtilsExt; it declares no members itself.
 */
package support.math

class MathUtils : MinMaxUtilsExt()
