/*
 * Models a subscription product as a list of offers, each tied to a base plan and holding pricing
 * phases with price, billing period, cycle count and recurrence mode.
 */
package app.billing2

data class InAppSubscriptionDetails(
    override val inAppProductId: InAppProductId,
    val offers: List<Offer>
) : InAppProductDetails {

    companion object

    /**
     * Each offer repeats the product id, so it can be passed around apart from its parent details.
     */
    data class Offer(
        val id: String,
        val basePlanId: String,
        val token: String,
        val tags: List<String>,
        val pricingPhases: List<PricingPhase>,
        val inAppProductId: InAppProductId
    )

    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val currencyCode: String,
        val recurrenceCode: RecurrenceMode,
        val i18n: I18n
    ) {
        /**
         * Same micros conversion as managed products: 4990000 gives 4.99.
         */
        val price: Float
            get() = priceAmountMicros * 1e-6f

        data class I18n(
            val billingPeriod: String,
            val billingPeriodPluralizable: String
        )

        enum class RecurrenceMode {
            FINITE_RECURRING,
            INFINITE_RECURRING,
            NON_RECURRING,
            UNKNOWN
        }
    }
}
