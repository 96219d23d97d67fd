/*
 * Event for a completed store products operation, with elapsed milliseconds.
 */
package billing.events

import products.ProductId

class StoreProductsSucceeded(
    val storeServiceOperationId: String,
    val productIds: List<ProductId>,
    val elapsedMsSinceStarted: Long,
) : BillingEvent
