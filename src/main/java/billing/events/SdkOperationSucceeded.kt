/*
 * Billing event for a successful SDK operation, with elapsed milliseconds and the product ids it
 * reports.
 */
package billing.events

import products.ProductId

data class SdkOperationSucceeded(
    val sdkOperationId: String,
    val elapsedMsSinceStarted: Long,
    val productIds: List<ProductId>,
) : BillingEvent {
    override fun toString(): String =
        "OperationSucceeded(sdkOperationId=$sdkOperationId, elapsedMsSinceStarted=$elapsedMsSinceStarted, productIds=$productIds)"
}
