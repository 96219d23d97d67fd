package app.math

/**
 * The integer signum function: f(`x`) = -1 for `x` < 0, 0 for `x` == 0, 1 for `x` > 0.
 */
internal fun sign(value: Int): Int {
    return Integer.signum(value)
}

/**
 * Rounds `x` to the closest `Int` value using half-up rounding if downward rounding is
 * as close as upward rounding:
 *
 *   * If `x` > `Int.MAX_VALUE`, `Int.MAX_VALUE` is returned.
 *   * If `x` < `Int.MIN_VALUE`, `Int.MIN_VALUE` is returned.
 *   * `x` is equivalent to `Double.NaN`, there is an [IllegalArgumentException].
 *   * `x` is equivalent to `Double.POSITIVE_INFINITY`, `Int.MAX_VALUE` is returned.
 *   * `x` is equivalent to `Double.NEGATIVE_INFINITY`, `Int.MIN_VALUE` is returned.
 *
 * @throws IllegalArgumentException on illegal arguments.
 */
internal fun roundToInt(value: Double): Int {
    // NaN must be rejected first: every comparison with NaN is false, and Math.round(NaN) returns
    // 0.
    require(!value.isNaN()) { "Cannot round NaN value." }
    // Clamp before rounding. Math.round(Double) returns a Long, and toInt would wrap, e.g. 3.0e9
    // would not become Int.MAX_VALUE.
    if (value > Int.MAX_VALUE) return Int.MAX_VALUE
    return if (value < Int.MIN_VALUE)
        Int.MIN_VALUE
    else
        java.lang.Math.round(value).toInt()
}

/**
 * Rounds `x` to the closest `Int` value using half-up rounding if downward rounding is
 * as close as upward rounding:
 *
 *   * If `x` > `Int.MAX_VALUE`, `Int.MAX_VALUE` is returned.
 *   * If `x` < `Int.MIN_VALUE`, `Int.MIN_VALUE` is returned.
 *   * `x` is equivalent to `Float.NaN`, there is an [IllegalArgumentException].
 *   * `x` is equivalent to `Float.POSITIVE_INFINITY`, `Int.MAX_VALUE` is returned.
 *   * `x` is equivalent to `Float.NEGATIVE_INFINITY`, `Int.MIN_VALUE` is returned.
 *
 * @throws IllegalArgumentException on illegal arguments.
 */
internal fun roundToInt(value: Float): Int {
    require(!value.isNaN()) { "Cannot round NaN value." }
    // Math.round(Float) already returns an Int and saturates at the Int bounds, e.g. 1e10f gives
    // Int.MAX_VALUE.
    return java.lang.Math.round(value)
}

/**
 * Rounds `x` to the closest `Long` value using half-up rounding if downward rounding is
 * as close as upward rounding:
 *
 *   * `x` is equivalent to `Double.NaN`, there is an [IllegalArgumentException].
 *   * `x` is equivalent to `Double.POSITIVE_INFINITY`,`Long.MAX_VALUE` is returned.
 *   * `x` is equivalent to `Double.NEGATIVE_INFINITY`, `Long.MIN_VALUE` is returned.
 *
 * @throws IllegalArgumentException on illegal arguments.
 */
internal fun roundToLong(value: Double): Long {
    require(!value.isNaN()) { "Cannot round NaN value." }
    // Saturates at the Long bounds. Half-up means -2.5 rounds to -2 and 2.5 rounds to 3.
    return java.lang.Math.round(value)
}
