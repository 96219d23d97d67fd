package support.math

import kotlin.math.max
import kotlin.math.min

/**
 * Min/max helpers for primitives and comparable values.
 */
open class MinMaxUtils : MathUtilsBase() {
    companion object {

        /**
         * Returns the greatest value in a and vararg other.
         */
        @JvmStatic
        fun maxFloat(
                a: Float,
                vararg other: Float
        ): Float {
            var max = a
            // kotlin.math.max returns NaN if either input is NaN, so one NaN anywhere makes the
            // result NaN. With no other values, a is returned unchanged.
            other.forEach { max = max(max, it) }
            return max
        }

        /**
         * Returns the greatest value in a and vararg other.
         */
        @JvmStatic
        fun maxInt(
                a: Int,
                vararg other: Int
        ): Int {
            var max = a
            other.forEach { max = max(max, it) }
            return max
        }

        /**
         * Returns the greater value between a and b.
         * This method can be used with type implementing [Comparable].
         */
        @JvmStatic
        fun <T : Comparable<T>> maxComparable(a: T, b: T): T = if (a >= b) a else b

        /**
         * Returns the smallest value in a and vararg other.
         */
        @JvmStatic
        fun minFloat(
                a: Float,
                vararg other: Float
        ): Float {
            var min = a
            // As with maxFloat, a NaN input makes the result NaN. min treats -0f as smaller than
            // 0f.
            other.forEach { min = min(min, it) }
            return min
        }
    }
}
