/*
 * Billing event for a successful SDK operation with its store service operation id, elapsed
 * milliseconds and product ids.
 */
package billing.events

import products.ProductId

data class SdkStoreOperationSucceeded(
    val sdkOperationId: String,
    val storeServiceOperationId: String,
    val elapsedMsSinceStarted: Long,
    val productIds: List<ProductId>,
) : BillingEvent {
    /**
     * Printed under the label OperationSucceeded.
     */
    override fun toString(): String =
        "OperationSucceeded(sdkOperationId=$sdkOperationId, storeServiceOperationId=$storeServiceOperationId, elapsedMsSinceStarted=" +
            "$elapsedMsSinceStarted, productIds=$productIds)"
}
