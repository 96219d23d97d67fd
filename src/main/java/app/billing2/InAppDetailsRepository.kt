/*
 * Declares an asynchronous product-details query that reports on the main thread, plus a
 * synchronous lookup.
 */
package app.billing2

import androidx.annotation.MainThread

interface InAppDetailsRepository {

    fun queryInAppProductDetails(
        inAppProductIds: List<InAppProductId>,
        callback: ProductDetailsCallback
    )

    /**
     * Nullable result, so callers must handle an id with no details.
     */
    fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails?

    interface ProductDetailsCallback {
        @MainThread
        fun onSuccess()

        @MainThread
        fun onFailure()
    }
}
