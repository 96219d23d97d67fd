/*
 * Holds one purchase to validate, with its product id, store token, subscription flag and
 * quantity, compared by value.
 */
package billing.validation

import products.ProductId
import java.util.Objects

open class PurchaseTransaction(
    @JvmField val productId: ProductId,
    @JvmField val token: String,
    @JvmField val subscription: Boolean,
    @JvmField val quantity: Int
) {
    override fun equals(other: Any?): Boolean {
        return this === other || other != null && javaClass == other.javaClass &&
            productId == (other as PurchaseTransaction).productId &&
            token == other.token &&
            subscription == other.subscription &&
            quantity == other.quantity
    }

    /**
     * Quantity is left out of the hash. Equal objects still hash alike, since equals also checks
     * the three hashed fields.
     */
    override fun hashCode(): Int {
        return Objects.hash(productId, token, subscription)
    }
}
