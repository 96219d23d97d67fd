/*
 * Holds a managed product's displayed price and currency.
 */
package app.billing2

data class InAppManagedProductDetails(
    override val inAppProductId: InAppProductId,
    val formattedPrice: String,
    val currencyCode: String,
    private val priceAmountMicros: Long
) : InAppProductDetails {
    /**
     * Micros divided by a million: 1990000 gives 1.99.
     */
    val price: Float
        get() = priceAmountMicros * 1e-6f
}
