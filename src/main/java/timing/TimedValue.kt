/*
 * Immutable pairing of a value with a Duration, covariant in the value type.
 */
package timing

import kotlin.time.Duration

internal data class TimedValue<out T>(
    val value: T,
    val duration: Duration,
)
