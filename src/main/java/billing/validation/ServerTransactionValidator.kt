/*
 * Sends a batch of purchases to a validation backend and returns a status for each item the
 * backend reports. validate builds a JSON body from the config and each transaction, posts it with
 * OkHttp, and parses a JSON array of sku, token and active flag. Each parsed status then adds or
 * removes an entry in the verified-transaction repository. On a failure (bad JSON, network error,
 * unsuccessful or empty response), it instead returns every cached verified transaction marked as
 * validated, so the repository also serves as the offline answer.
 */
package billing.validation

import androidx.annotation.WorkerThread
import app.billing3.RequestHeaders
import app.log.Logger
import products.ProductId
import com.ralvalor.sdk.billingkit.BillingConfig
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ServerTransactionValidator(
    private val billingConfig: BillingConfig,
    private val okHttpClient: OkHttpClient,
    private val verifiedTransactionRepository: VerifiedTransactionRepository,
    private val transactionValidatorConverter: TransactionValidatorConverter
) : TransactionValidator {
    /**
     * Resolved once at construction. A system property, when set, wins over the config's sandbox
     * flag.
     */
    private val endpointUrl: String = resolveEndpoint()

    @Throws(JSONException::class)
    private fun buildRequestBody(transactions: Collection<PurchaseTransaction>): String {
        val jsonObject = JSONObject()
        jsonObject.put("installation_id", billingConfig.storeName)
        jsonObject.put("bundle", billingConfig.application.packageName)
        jsonObject.put("app_key", billingConfig.apiKey)
        val inAppsJsonArray = JSONArray()
        for (transaction in transactions) {
            val itemJsonObject = JSONObject()
            itemJsonObject.put("sku", transaction.productId.value)
            itemJsonObject.put("purchase_token", transaction.token)
            // The converter may add extra fields to each item after sku and token are written.
            // in_app_type is written after it, so it replaces any value the converter put under
            // that key.
            transactionValidatorConverter.populateJson(itemJsonObject, transaction)
            if (transaction.subscription) {
                itemJsonObject.put("in_app_type", "subscription")
            } else {
                itemJsonObject.put("in_app_type", "product")
            }
            inAppsJsonArray.put(itemJsonObject)
        }
        jsonObject.put("in_apps", inAppsJsonArray)
        return jsonObject.toString()
    }

    private fun parseResponse(
        response: Response,
        transactions: Collection<PurchaseTransaction>
    ): List<TransactionValidator.TransactionStatus> {
        // A non-successful status or a missing body both fall back to cached transactions rather
        // than reporting anything as inactive.
        if (!response.isSuccessful) {
            Logger.log(TAG, "Fail to verify purchases. Response not successful.")
            return fallbackTransactions()
        }
        val body = response.body
        if (body == null) {
            Logger.log(TAG, "Fail to verify purchases. Empty body.")
            return fallbackTransactions()
        }
        try {
            val inAppsJsonArray = JSONArray(body.string())
            val count = inAppsJsonArray.length()
            val transactionsValidated: MutableList<TransactionValidator.TransactionStatus> =
                ArrayList()
            // Quantity is not in the reply, so it is copied from the first request transaction
            // with the same sku, or set to 1 if none matches. For example, if sku A was sent with
            // quantity 3, reply item A gets 3. Two sent items sharing a sku both take the first
            // one's quantity.
            for (i in 0 until count) {
                val objectFromArray = inAppsJsonArray.getJSONObject(i)
                val sku = objectFromArray.getString("sku")
                val purchaseToken = objectFromArray.getString("purchase_token")
                val isActive = objectFromArray.getBoolean("is_active")
                var quantity = 1
                for (transaction in transactions) {
                    if (transaction.productId.value == sku) {
                        quantity = transaction.quantity
                        break
                    }
                }
                val productId = ProductId(sku)
                transactionsValidated.add(TransactionValidator.TransactionStatus(
                    productId,
                    purchaseToken,
                    quantity,
                    isActive))
            }
            return transactionsValidated
        } catch (e: JSONException) {
            Logger.log(TAG, "fail to parse purchases status from response.")
        } catch (e: IOException) {
            Logger.log(TAG, "fail to parse purchases status from response.")
        }
        return fallbackTransactions()
    }

    /**
     * Every cached entry is reported as validated, with its stored quantity. An empty repository
     * gives an empty list.
     */
    private fun fallbackTransactions(): List<TransactionValidator.TransactionStatus> {
        val result: MutableList<TransactionValidator.TransactionStatus> = ArrayList()
        val transactions = verifiedTransactionRepository.verifiedTransactions
        for (cachedValidatedTransaction in transactions) {
            result.add(TransactionValidator.TransactionStatus(
                cachedValidatedTransaction.productId,
                cachedValidatedTransaction.token,
                cachedValidatedTransaction.quantity,
                true))
        }
        return result
    }

    private fun resolveEndpoint(): String {
        System.getProperty("billingkit.validation.url")?.let { return it }
        return if (billingConfig.isSandboxMode) {
            "https://billing-validation.example/validate/standalone/purchase"
        } else {
            "https://dev.billing-validation.example/validate/standalone/purchase"
        }
    }

    @WorkerThread
    override fun validate(
        transactions: Collection<PurchaseTransaction>
    ): List<TransactionValidator.TransactionStatus> {
        // With nothing to send, the cached transactions are returned as if verified.
        if (transactions.isEmpty()) {
            return fallbackTransactions()
        }
        val requestBody: String
        requestBody = try {
            buildRequestBody(transactions)
        } catch (e: JSONException) {
            Logger.log(TAG, "Fail to generate data for purchase verification request.")
            return fallbackTransactions()
        }
        val body = requestBody.toRequestBody(JSON)
        val requestBuilder: Request.Builder = Request.Builder()
            .url(endpointUrl)
            .post(body)
        // Extra headers are added from the config before the request is built.
        RequestHeaders.addHeaders(requestBuilder, billingConfig)
        val request = okHttpClient.newCall(requestBuilder.build())
        val response: Response
        response = try {
            // execute blocks the calling thread, which is why this method carries the
            // worker-thread rule.
            request.execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Subscription verification request failed")
            return fallbackTransactions()
        }
        try {
            // use closes the response on every path, including the return inside it.
            response.use {
                val results = parseResponse(response, transactions)
                for (result in results) {
                    val verifiedTransaction =
                        transactionValidatorConverter.toVerifiedTransaction(result, transactions)
                    // Each status is converted using the full request list, then cached if active
                    // or removed if not. When parseResponse fell back, all statuses are true, so
                    // the cached entries are added again.
                    if (result.isValidated) {
                        verifiedTransactionRepository.add(verifiedTransaction)
                    } else {
                        verifiedTransactionRepository.remove(verifiedTransaction)
                    }
                }
                return results
            }
        } catch (e: IOException) {
            Logger.log(TAG, "Subscription verification request failed")
            return fallbackTransactions()
        }
    }

    companion object {
        private const val TAG = "TransactionValidator"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
