package billing.validation

/**
 * TransactionValidator that returns the same used PurchaseTransaction data without actually
 * verifying their validity.
 */
internal class NoOpTransactionValidator : TransactionValidator {

    override fun validate(
        transactions: Collection<PurchaseTransaction>
    ): List<TransactionValidator.TransactionStatus> {
        return convertWithoutValidation(transactions)
    }

    private fun convertWithoutValidation(
        transactions: Collection<PurchaseTransaction>
    ): List<TransactionValidator.TransactionStatus> {
        return transactions.map {
            TransactionValidator.TransactionStatus(it.productId, it.token, it.quantity, false)
        }
    }
}
