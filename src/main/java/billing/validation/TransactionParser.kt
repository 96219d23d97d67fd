package billing.validation

import billing.validation.VerifiedTransactionRepository.VerifiedTransaction

internal interface TransactionParser {
    fun parse(json: String): VerifiedTransaction
    fun serialize(verifiedTransaction: VerifiedTransaction): String
}
