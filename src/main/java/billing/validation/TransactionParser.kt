/*
 * Converts a verified transaction to and from the string stored in the cache.
 */
package billing.validation

import billing.validation.VerifiedTransactionRepository.VerifiedTransaction

interface TransactionParser {
    fun parse(json: String): VerifiedTransaction
    fun serialize(verifiedTransaction: VerifiedTransaction): String
}
