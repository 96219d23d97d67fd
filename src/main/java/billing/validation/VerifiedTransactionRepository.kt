/*
 * Declares a store of verified transactions with add, remove and a list of current entries.
 */
package billing.validation

import products.ProductId
import java.util.Objects

interface VerifiedTransactionRepository {
    val verifiedTransactions: List<VerifiedTransaction>

    fun remove(verifiedTransaction: VerifiedTransaction)

    fun add(verifiedTransaction: VerifiedTransaction)

    open class VerifiedTransaction(val productId: ProductId, val token: String, val quantity: Int) {
        // Equality uses only product id and token and requires the exact same runtime class.
        // Quantity is ignored, so entries that differ only in quantity are equal.
        override fun equals(other: Any?): Boolean {
            return this === other || other != null && javaClass == other.javaClass &&
                    productId == (other as VerifiedTransaction).productId &&
                    token == other.token
        }

        override fun hashCode(): Int {
            return Objects.hash(productId, token)
        }
    }
}
