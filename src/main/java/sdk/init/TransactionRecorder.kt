/*
 * Sends each batch of purchase tokens to the SDK's event sink as a JSON string that holds the list
 * under purchase_tokens.
 */
package sdk.init

import app.config.PurchaseTokensListener
import org.json.JSONObject

class TransactionRecorder(private val sdk: Sdk): PurchaseTokensListener {
    override fun onPurchaseTokens(purchaseTokens: List<String>) {
        val json = JSONObject().apply {
            put("purchase_tokens", purchaseTokens)
        }
        sdk.eventsApi.recordEvent(
            "spark#monetization#sdk#transactions_recorded",
            json.toString()
        )
    }
}
