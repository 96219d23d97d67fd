package billing

/**
 * Turns a subscription period given in ISO 8601 form ("P1M", "P3M", "P1Y") into the words a page
 * shows ("1 month", "3 months", "1 year"); a text in any other form is shown as it is.
 */
object DurationParser {

    @JvmStatic
    fun parse(duration: String): String {
        val period = try {
            CurrencyFormatter.parse(duration)
        } catch (e: IllegalArgumentException) {
            return duration
        }
        return listOf(
            period.years to "year", period.months to "month", period.weeks to "week", period.daysPart to "day"
        ).filter { it.first > 0 }
            .joinToString(" ") { (count, unit) -> if (count == 1) "1 $unit" else "$count ${unit}s" }
    }
}
