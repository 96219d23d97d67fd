/*
 * Defines the validation contract. A batch of purchase transactions goes in, and a list of
 * statuses comes out, each with product id, token, quantity and whether it was found active.
 * validate is annotated to run off the main thread.
 */
package billing.validation

import androidx.annotation.WorkerThread
import products.ProductId

interface TransactionValidator {
    @WorkerThread
    fun validate(transactions: Collection<PurchaseTransaction>): List<TransactionStatus>

    /**
     * Simple object that represents a transaction status validated by the [TransactionValidator].
     */
    class TransactionStatus(
        val productId: ProductId,
        val token: String,
        val quantity: Int,
        /**
         * True if the Transaction was validated as still active.
         * False otherwise.
         */
        val isValidated: Boolean
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TransactionStatus) return false

            if (productId != other.productId) return false
            if (token != other.token) return false
            if (quantity != other.quantity) return false
            if (isValidated != other.isValidated) return false

            return true
        }

        // The hash mixes all four fields with multiplier 31, matching equals field for field.
        override fun hashCode(): Int {
            var result = productId.hashCode()
            result = 31 * result + token.hashCode()
            result = 31 * result + quantity
            result = 31 * result + isValidated.hashCode()
            return result
        }

        override fun toString(): String {
            return "TransactionStatus(productId=$productId, token=$token, quantity=$quantity, " +
                    "isValidated=$isValidated)"
        }

        companion object Factory {
            /**
             * The token embeds the current time in milliseconds, so two fakes for one product made
             * in the same millisecond are equal. Quantity is 1 and the status is active.
             */
            fun createFake(productId: ProductId): TransactionStatus {
                return TransactionStatus(productId, "fake_token_${System.currentTimeMillis()}", 1, true)
            }
        }
    }
}
