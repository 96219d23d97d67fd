/*
 * Fronts ProductDetailsApiImpl for callers that exist before setup finishes. Each call first
 * checks that the lifecycle reports initialized, then that the target has been installed, and
 * throws IllegalStateException if either check fails; otherwise it delegates.
 */
package app.billing3

import details.ProductDetails
import products.ProductId
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.Status
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsCallback

internal class ProxyProductDetailsApi(
    private val initializationApi: InitializationApiImpl
) : ProductDetailsFetcher {

    /**
     * setProxied writes this on the worker thread and callers read it from their own threads,
     * hence volatile.
     */
    @Volatile private var proxied: ProductDetailsApiImpl? = null

    private fun checkInitialized() {
        val status = initializationApi.status
        check(Status.predicates.isInitialized(status)) {
            "InitializationApi is not initialized. Found $status"
        }
    }

    private fun requireProxied(): ProductDetailsApiImpl {
        return checkNotNull(proxied) { "Proxied BillingKitProductDetailsApiImpl not installed yet" }
    }

    override fun getProductDetails(): MutableList<ProductDetails> {
        checkInitialized()
        return requireProxied().getProductDetails()
    }

    override fun queryProductDetails(ids: List<ProductId>, callback: DetailsCallback) {
        checkInitialized()
        requireProxied().queryProductDetails(ids, callback)
    }

    fun setProxied(proxied: ProductDetailsApiImpl) {
        this.proxied = proxied
    }
}
