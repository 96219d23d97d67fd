/*
 * Billing event recording one received purchase transaction and its token.
 */
package billing.events

import products.ProductId

data class PurchaseTransaction(
    val productId: ProductId,
    val subscription: Boolean,
    val token: String,
    val verified: Boolean,
    val isJustPurchased: Boolean,
) : BillingEvent {
    /**
     * Prints under the label TransactionReceived, with the token included.
     */
    override fun toString(): String =
        "TransactionReceived(productId=$productId, subscription=$subscription, token=$token, verified=$verified" +
            ", isJustPurchased=$isJustPurchased)"
}
