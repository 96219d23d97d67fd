package util.date

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val gmtZone = TimeZone.getTimeZone("GMT")

/**
 * Get a GMTDate object for [timestamp], or for the current time if it is null.
 */
public fun fromTimestamp(timestamp: Long? = null): GMTDate =
    Calendar.getInstance(gmtZone, Locale.ROOT).fromCalendar(timestamp)

/**
 * Convert this calendar to a [GMTDate], after setting it to [timestamp] if that is not null.
 */
public fun Calendar.fromCalendar(timestamp: Long?): GMTDate {
    if (timestamp != null) {
        this.timeInMillis = timestamp
    }

    // The returned timestamp is shifted by the zone and DST offsets. In GMT both are zero. A
    // calendar in a +1h zone gives a timestamp 3600000 ms ahead.
    val timezoneOffsetInMillis = this[Calendar.ZONE_OFFSET] + this[Calendar.DST_OFFSET]
    return GMTDate(
        seconds = this[Calendar.SECOND],
        minutes = this[Calendar.MINUTE],
        hours = this[Calendar.HOUR_OF_DAY],
        dayOfWeek = WeekDay.fromOrdinal((this[Calendar.DAY_OF_WEEK] + 5) % 7),
        dayOfMonth = this[Calendar.DAY_OF_MONTH],
        dayOfYear = this[Calendar.DAY_OF_YEAR],
        month = Month.fromOrdinal(this[Calendar.MONTH]),
        year = this[Calendar.YEAR],
        timestamp = timeInMillis + timezoneOffsetInMillis
    )
}
