/*
 * Fetches product details from the store and caches every store answer in the repository. Each
 * answer becomes a DetailsResult that succeeds only when details came back for every requested id.
 * The asynchronous query delivers its result on the worker handler, while the blocking variant
 * waits on a latch that the same query path releases.
 */
package app.billing3

import android.os.Handler
import app.billing4.BillingService
import details.ProductDetails
import products.ProductId
import activityprovider.ActivityProvider
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsCallback
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsResult
import java.util.concurrent.CountDownLatch

internal class ProductDetailsApiImpl(
    private val workerHandler: Handler,
    private val storeService: BillingService,
    private val productDetailsRepository: ActivityProvider,
) : ProductDetailsFetcher {

    override fun getProductDetails(): MutableList<ProductDetails> {
        return productDetailsRepository.getProductDetails()
    }

    /**
     * The result is built and delivered on the worker handler's thread, not on the thread the
     * store calls back on.
     */
    override fun queryProductDetails(ids: List<ProductId>, callback: DetailsCallback) {
        queryProductDetails(
            ids,
            BillingService.ProductDetailsListener { queriedDetailsList ->
                workerHandler.post {
                    callback.onResult(
                        buildResult(
                            ids,
                            queriedDetailsList
                        )
                    )
                }
            })
    }

    // Blocks the calling thread until the store has answered.
    fun queryProductDetailsBlocking(ids: List<ProductId>): DetailsResult {
        // With an empty id list the listener runs synchronously, so the latch is already at zero,
        // await returns at once and the result is a Success with an empty list.
        val latch = CountDownLatch(1)
        val results = ArrayList<ProductDetails>()
        queryProductDetails(
            ids,
            BillingService.ProductDetailsListener { detailsList ->
                results.addAll(detailsList)
                latch.countDown()
            })
        latch.await()
        return buildResult(ids, results)
    }

    private fun buildResult(
        ids: List<ProductId>,
        queriedDetailsList: List<ProductDetails>
    ): DetailsResult {
        // For ids [A, B], details for A alone give Error, while details for A, B and C give
        // Success with all three. An id listed twice needs only one matching details entry.
        if (containsAllProductIds(ids, queriedDetailsList)) {
            return DetailsResult.Success(queriedDetailsList)
        }
        return DetailsResult.Error
    }

    private fun containsAllProductIds(
        productIds: Collection<ProductId>,
        detailsCollection: Collection<ProductDetails>
    ): Boolean {
        val detailsProductIds = ArrayList<ProductId>(detailsCollection.size)
        for (details in detailsCollection) {
            detailsProductIds.add(details.productId)
        }
        return detailsProductIds.containsAll(productIds)
    }

    private fun notifyDetails(
        detailsList: List<ProductDetails>,
        callback: BillingService.ProductDetailsListener
    ) {
        // Caching comes before the listener, so getProductDetails already includes this answer
        // when callers react to it.
        productDetailsRepository.cache(detailsList)
        callback.onDetailsReceived(detailsList)
    }

    private fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: BillingService.ProductDetailsListener
    ) {
        // An empty request never reaches the store.
        if (productIds.isEmpty()) {
            callback.onDetailsReceived(emptyList())
            return
        }
        storeService.queryProductDetails(
            productIds
        ) { detailsList -> notifyDetails(detailsList, callback) }
    }

}
