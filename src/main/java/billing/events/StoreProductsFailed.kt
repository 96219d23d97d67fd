/*
 * Failure event for a store products operation; a plain class, so equality is by identity.
 */
package billing.events

import products.ProductId

class StoreProductsFailed(
    val storeServiceOperationId: String,
    val productIds: List<ProductId>,
    val elapsedMsSinceStarted: Long,
    val errorMessage: String,
) : BillingEvent
