package purchased

import products.ProductId

/** A product the user owns, and whether the validation server confirmed it. */
data class PurchasedProduct(
    val productId: ProductId,
    val token: String,
    val quantity: Int,
    val isValidated: Boolean,
)
