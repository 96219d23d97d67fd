package billing.validation

internal interface ValidatorFactory {
    fun create(repository: VerifiedTransactionRepository): TransactionValidator
}
