package billing

/**
 * Reads a store period in ISO 8601 form ("P3D", "P1W", "P1M"), such as a subscription's free
 * trial, as a number of days (a month counts 30 days, a year 365).
 */
object CurrencyFormatter {

    class Period(val years: Int, val months: Int, val weeks: Int, val daysPart: Int) {
        val days: Int
            get() = years * 365 + months * 30 + weeks * 7 + daysPart
    }

    private val ISO_PERIOD = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?")

    /** Throws IllegalArgumentException when the text is no ISO 8601 period. */
    @JvmStatic
    fun parse(period: String): Period {
        val match = ISO_PERIOD.matchEntire(period.trim())
            ?: throw IllegalArgumentException("Not an ISO 8601 period: $period")
        val parts = match.groupValues.drop(1).map { if (it.isEmpty()) 0 else it.toInt() }
        return Period(parts[0], parts[1], parts[2], parts[3])
    }
}
