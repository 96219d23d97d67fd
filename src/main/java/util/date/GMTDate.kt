/*
 * Holds one instant's calendar fields plus its millisecond timestamp, in serializable form.
 */
package util.date

import kotlinx.serialization.Serializable

/**
 * A data class that represents a timestamp in GMT timezone.
 */
@Serializable
public data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long
) : Comparable<GMTDate> {
    public companion object {
        private val EPOCH = fromTimestamp(0)
    }

    /**
     * Ordering looks only at timestamp; the other fields play no part.
     */
    public override fun compareTo(other: GMTDate): Int = timestamp.compareTo(other.timestamp)
}
