/*
 * Lists the weekdays Monday first, each with a short label.
 */
package util.date

/**
 * Day of the week.
 */
public enum class WeekDay(private val value: String) {
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    SUNDAY("Sun");

    companion object {
        /**
         * Ordinal 0 is MONDAY; values outside 0..6 throw.
         */
        fun fromOrdinal(ordinal: Int): WeekDay = WeekDay.entries[ordinal]
    }
}
