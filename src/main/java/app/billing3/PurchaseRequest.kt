package app.billing3

import products.ProductId

/** An internal DTO class that represents a request to purchase a product.  */
open class PurchaseRequest internal constructor(
    @JvmField val productId: ProductId,
    @JvmField val purchaseToken: String,
    @JvmField val quantity: Int
)
