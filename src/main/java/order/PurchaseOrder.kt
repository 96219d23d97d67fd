package order

import products.ProductId

/** What the user asks to buy. */
sealed class PurchaseOrder(val productId: ProductId)

class InAppOrder(productId: ProductId) : PurchaseOrder(productId)

class SubscriptionOrder(productId: ProductId, val offerToken: String) : PurchaseOrder(productId)
