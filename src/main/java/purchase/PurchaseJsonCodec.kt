/*
 * Converts verified transactions to and from compact JSON that uses one-letter keys for product,
 * token and quantity. parse and serialize share the same key constants, so changing a key stops
 * strings written before the change from parsing. A JSONException in either direction is rethrown
 * as an IllegalStateException.
 */
package purchase

import products.ProductId
import billing.validation.TransactionParser
import billing.validation.VerifiedTransactionRepository.VerifiedTransaction
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON conversions for purchase-related classes.
 */
internal class PurchaseJsonCodec : TransactionParser {
    override fun parse(json: String): VerifiedTransaction {
        try {
            val jsonObject = JSONObject(json)
            return VerifiedTransaction(
                    productId = ProductId(jsonObject.getString(productField)),
                    token = jsonObject.getString(tokenField),
                    quantity = if (jsonObject.has(quantityField)) {
                        jsonObject.getInt(quantityField)
                    } else {
                        1
                    }
            )
        } catch (e: JSONException) {
            // Malformed JSON or a missing required key reaches callers as an IllegalStateException
            // with the JSON error as its cause.
            throw IllegalStateException("Error while converting from JSON", e)
        }
    }

    override fun serialize(verifiedTransaction: VerifiedTransaction): String {
        try {
            val json = JSONObject()
            json.put(productField, verifiedTransaction.productId.value)
            json.put(tokenField, verifiedTransaction.token)
            // Quantity is always written, so serialized output never depends on the default of 1
            // when it is read back.
            json.put(quantityField, verifiedTransaction.quantity)
            return json.toString()
        } catch (e: JSONException) {
            throw IllegalStateException("Error while converting to JSON.", e)
        }
    }

    companion object {
        private const val productField: String = "s"
        private const val tokenField: String = "t"
        private const val quantityField: String = "q"
    }
}
