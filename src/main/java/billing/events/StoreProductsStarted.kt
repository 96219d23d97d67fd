/*
 * Event marking the start of a store products operation for listed ids.
 */
package billing.events

import products.ProductId

class StoreProductsStarted(
    val storeServiceOperationId: String,
    val productIds: List<ProductId>,
) : BillingEvent
