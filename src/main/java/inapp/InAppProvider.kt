package inapp

import app.billing2.InAppProductDetails
import app.billing2.InAppProductId

/**
 * Product details known to the SDK.
 */
interface InAppProvider {
    fun interface InAppProductLookup {
        fun findProductDetails(productId: InAppProductId): InAppProductDetails?
    }
}
