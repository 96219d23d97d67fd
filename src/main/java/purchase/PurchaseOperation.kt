/*
 * Maps a billing library response code and purchase list to a purchase flow result that carries
 * the originating purchase source. Success needs response code OK together with a non-null,
 * non-empty list; USER_CANCELED becomes Canceled, and every other case, including OK with a null
 * or empty list, becomes Error. Subclasses may override the mapping.
 */
package purchase

import android.util.Log
import app.billing3.PurchaseRequest
import app.billing4.PurchaseFlowResult
import app.billing4.PurchaseSource
import products.ProductId
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

internal abstract class PurchaseOperation(protected open val input: PurchaseSource) {

    open fun toResult(responseCode: Int, purchases: List<Purchase>?): PurchaseFlowResult {
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.isNotEmpty()) {
            Log.d("PurchaseOp", "Purchase operation succeeded -> $purchases")

            // Each purchase becomes one request that keeps only the first entry of its product
            // list, along with its token and quantity.
            val purchaseRequests = purchases.map {
                PurchaseRequest(
                        productId = ProductId(it.products[0]),
                        purchaseToken = it.purchaseToken,
                        quantity = it.quantity
                )
            }

            return PurchaseFlowResult.Success(
                    input,
                    purchaseRequests
            )

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            return PurchaseFlowResult.Canceled(input)
        } else {
            Log.d("PurchaseOp", "Error while purchasing. Response code: $responseCode")

            // Only BILLING_UNAVAILABLE gets a specific error code; every other failure, for
            // example OK with no purchases, maps to UNSPECIFIED.
            val errorCode = when (responseCode) {
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> PurchaseFlowResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE
                else -> PurchaseFlowResult.Error.ErrorCode.UNSPECIFIED
            }

            return PurchaseFlowResult.Error(input, errorCode)
        }
    }

    private companion object
}
