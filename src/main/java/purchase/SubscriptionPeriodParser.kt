/*
 * Reads an ISO-8601 period from the fourth dot-separated segment of a product ID and falls back to
 * P3D otherwise.
 */
package purchase

import products.ProductId
import java.util.Locale

object SubscriptionPeriodParser {
    fun parsePeriod(subscriptionDetailsProductId: ProductId): String {
        val productIdSplit = subscriptionDetailsProductId.value.split(".")

        try {
            val isoPeriodRegex = Regex("^P(?:(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?)?$")
            // For example, a.b.c.p1m yields P1M; a product ID with fewer than four segments throws
            // and returns P3D, as does any segment that fails the pattern, and a bare P also
            // matches.
            val period = productIdSplit[3].uppercase(Locale.ROOT)
            if (period.matches(isoPeriodRegex)) {
                return period
            }
        } catch (ignored: Exception) {
            return "P3D"
        }

        return "P3D"
    }
}
