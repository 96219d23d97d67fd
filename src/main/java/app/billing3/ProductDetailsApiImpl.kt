package app.billing3

import android.os.Handler
import app.billing4.BillingService
import billing.details.ProductDetails2
import billing.product.ProductId
import billing.repository.ActivityProvider
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsCallback
import com.ralvalor.sdk.billingkit.BillingKit.ProductDetailsFetcher.DetailsResult
import java.util.concurrent.CountDownLatch

internal class ProductDetailsApiImpl(
    private val workerHandler: Handler,
    private val storeService: BillingService,
    private val productDetailsRepository: ActivityProvider,
) : ProductDetailsFetcher {

    override fun getProductDetails(): MutableList<ProductDetails2> {
        return productDetailsRepository.getProductDetails()
    }

    /**
     * The callback is posted to the worker thread, not run on the store's callback thread.
     */
    override fun queryProductDetails(ids: MutableList<ProductId>, callback: DetailsCallback) {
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
    fun queryProductDetailsBlocking(ids: MutableList<ProductId>): DetailsResult {
        // await() has no timeout, so it returns only once the listener has run. With empty ids the
        // listener runs synchronously and this returns immediately.
        val latch = CountDownLatch(1)
        // Filled on the listener's thread. The countDown/await pair makes these additions visible
        // here after await.
        val results = ArrayList<ProductDetails2>()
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
        queriedDetailsList: List<ProductDetails2>
    ): DetailsResult {
        // Succeeds only if every requested id has details; extra details are allowed. With empty
        // ids containsAll is true, so the result is a success with an empty list.
        if (containsAllProductIds(ids, queriedDetailsList)) {
            return DetailsResult.DetailsSuccess(queriedDetailsList)
        }
        return DetailsResult.DetailsError
    }

    private fun containsAllProductIds(
        productIds: Collection<ProductId>,
        detailsCollection: Collection<ProductDetails2>
    ): Boolean {
        // For example, requesting [a, b] and receiving details only for [a] yields DetailsError.
        val detailsProductIds = ArrayList<ProductId>(detailsCollection.size)
        for (details in detailsCollection) {
            detailsProductIds.add(details.productId)
        }
        return detailsProductIds.containsAll(productIds)
    }

    private fun notifyDetails(
        detailsList: List<ProductDetails2>,
        callback: BillingService.ProductDetailsListener
    ) {
        // Caches before the callback, so getProductDetails already includes these details when the
        // callback runs.
        productDetailsRepository.cache(detailsList)
        callback.onDetailsReceived(detailsList)
    }

    private fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: BillingService.ProductDetailsListener
    ) {
        // Empty input skips both the store and the cache, and the callback runs on the caller's
        // thread.
        if (productIds.isEmpty()) {
            callback.onDetailsReceived(emptyList())
            return
        }
        storeService.queryProductDetails(
            productIds
        ) { detailsList -> notifyDetails(detailsList, callback) }
    }

}
