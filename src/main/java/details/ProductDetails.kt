/*
 * Store product details as a sealed type with two implementations, each keyed by a ProductId.
 * InAppDetails is also exposed through the i6 short-name interface for a price text and a numeric
 * price; SubscriptionDetails holds offers, each with its pricing phases. A companion helper turns
 * an integer recurrence mode into the enum.
 */
package details

import products.ProductId

/** Store details of a product: an in-app product or a subscription. */
sealed interface ProductDetails : i6.b_2 {
    override val productId: ProductId
}

data class InAppDetails(
    override val productId: ProductId,
    val formattedPrice: String,
    val priceCurrencyCode: String,
    val priceAmountMicros: Long,
) : ProductDetails, i6.a_2 {
    override fun a(): String = formattedPrice

    /**
     * priceAmountMicros is divided by one million as a Float, so 4_990_000 micros gives 4.99.
     */
    override fun b(): Float = priceAmountMicros / 1_000_000f
}

data class SubscriptionDetails(
    override val productId: ProductId,
    val offers: List<SubscriptionOffer>,
) : ProductDetails {

    /**
     * Each offer repeats the productId of the subscription it belongs to.
     */
    data class SubscriptionOffer(
        val offerId: String,
        val basePlanId: String,
        val offerToken: String,
        val tags: List<String>,
        val pricingPhases: List<PricingPhase>,
        val productId: ProductId,
    )

    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val recurrenceMode: RecurrenceMode,
    ) {
        enum class RecurrenceMode { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING }
    }

    companion object {
        /** Play Billing's recurrence mode: 1 infinite, 2 finite, 3 non recurring. */
        fun toRecurrenceMode(mode: Int): PricingPhase.RecurrenceMode = when (mode) {
            // Any other integer, 3 or not, including 0, falls to NON_RECURRING through the else
            // branch.
            1 -> PricingPhase.RecurrenceMode.INFINITE_RECURRING
            2 -> PricingPhase.RecurrenceMode.FINITE_RECURRING
            else -> PricingPhase.RecurrenceMode.NON_RECURRING
        }
    }
}
