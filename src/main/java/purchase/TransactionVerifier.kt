/*
 * Converts a validator's transaction status into a verified transaction, taking product, token and
 * quantity only from the status, and adds nothing when asked to populate JSON.
 */
package purchase

import billing.validation.PurchaseTransaction
import billing.validation.TransactionValidator
import billing.validation.TransactionValidatorConverter
import billing.validation.VerifiedTransactionRepository.VerifiedTransaction
import org.json.JSONObject

class TransactionVerifier : TransactionValidatorConverter {
    override fun populateJson(
        jsonObject: JSONObject,
        transaction: PurchaseTransaction,
    ) {
    }

    /**
     * The transactions collection is not read; the status alone supplies every field of the
     * result.
     */
    override fun toVerifiedTransaction(
        transactionStatus: TransactionValidator.TransactionStatus,
        transactions: Collection<PurchaseTransaction>,
    ): VerifiedTransaction =
        VerifiedTransaction(
            transactionStatus.productId,
            transactionStatus.token,
            transactionStatus.quantity,
        )
}
