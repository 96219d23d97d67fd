package billing.validation

import billing.validation.VerifiedTransactionRepository.VerifiedTransaction
import org.json.JSONException
import org.json.JSONObject

/**
 * Used for converting between VerifiedTransaction, TransactionStatus
 * and fields in the requests sent to the validation backend.
 */
interface TransactionValidatorConverter {
    /**
     * Populates a PurchaseTransaction into the JSONObject structure sent to the
     * validation backend with a request for its verification.
     *
     * @param jsonObject To which data should be written into.
     * @param transaction From which the data should be read.
     */
    @Throws(JSONException::class)
    fun populateJson(jsonObject: JSONObject, transaction: PurchaseTransaction)

    /**
     * This method may change a TransactionStatus into a VerifiedTransaction (data object to be
     * stored in [VerifiedTransactionRepository]).
     *
     * @return a VerifiedTransaction object that will be used to send back to the Repository to
     * be cached locally or removed from cache.
     */
    fun toVerifiedTransaction(
        transactionStatus: TransactionValidator.TransactionStatus,
        transactions: Collection<PurchaseTransaction>
    ): VerifiedTransaction
}
