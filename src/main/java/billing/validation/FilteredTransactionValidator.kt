/*
 * Splits transactions by whether validation is disabled for their product type. Subscriptions
 * check SUBSCRIPTION and all other transactions check MANAGED_PRODUCT. Disabled ones go to the
 * no-op validator, the rest go to the proxied validator, and the two result lists are joined into
 * one.
 */
package billing.validation

import java.util.ArrayList

/**
 * TransactionValidator that acts that either delegates to another proxied validator or to the
 * NoOpTransactionValidator in case the product type is found in the disabled types list.
 */
internal class FilteredTransactionValidator(
    private val proxiedValidator: TransactionValidator,
    private val noOpValidator: NoOpTransactionValidator,
    transactionValidationDisabled: List<ProductType>
) : TransactionValidator {
    private val disabledTypes: List<ProductType> = transactionValidationDisabled
    override fun validate(
        transactions: Collection<PurchaseTransaction>
    ): List<TransactionValidator.TransactionStatus> {
        // Empty input returns at once without calling either validator.
        if (transactions.isEmpty()) {
            return emptyList()
        }
        val subscriptionDisabled = disabledTypes.contains(ProductType.SUBSCRIPTION)
        val managedTypeDisabled = disabledTypes.contains(ProductType.MANAGED_PRODUCT)
        val statusNotToBeValidated: MutableList<PurchaseTransaction> = ArrayList()
        val transactionsNotToBeValidated: MutableList<PurchaseTransaction> = ArrayList()
        // Example: with only SUBSCRIPTION disabled, a subscription goes to the no-op list and a
        // non-subscription goes to the proxied list.
        for (transaction in transactions) {
            if (transaction.subscription && subscriptionDisabled) {
                statusNotToBeValidated.add(transaction)
            } else if (!transaction.subscription && managedTypeDisabled) {
                statusNotToBeValidated.add(transaction)
            } else {
                transactionsNotToBeValidated.add(transaction)
            }
        }
        // No-op results come first and proxied ones after, so output order need not match input
        // order. Each validator is called only when its list is non-empty.
        val resultTransactions: MutableList<TransactionValidator.TransactionStatus> = ArrayList()
        if (statusNotToBeValidated.isNotEmpty()) {
            resultTransactions.addAll(noOpValidator.validate(statusNotToBeValidated))
        }
        if (transactionsNotToBeValidated.isNotEmpty()) {
            resultTransactions.addAll(proxiedValidator.validate(transactionsNotToBeValidated))
        }
        return resultTransactions
    }
}
