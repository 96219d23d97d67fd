/*
 * Exposes a verified-transaction repository through a single property.
 */
package billing.validation

internal interface VerifiedTransactionRepositoryProvider {
    val repository: VerifiedTransactionRepository
}
