/*
 * Builds a validator bound to a given verified-transaction repository.
 */
package billing.validation

fun interface ValidatorFactory {
    fun create(repository: VerifiedTransactionRepository): TransactionValidator
}
