/*
 * Fetches Play product details for a set of ids by querying every id both as a subscription and as
 * an in-app product, then merging the two answers into one list for the callback. start records
 * the start time and posts a started event. With no ids it fills both halves with empty results;
 * otherwise it issues the two queries once the wrapper is connected. Each response listener stores
 * its half under the lock, drops repeats and calls tryComplete, which acts only when both halves
 * exist. The merged list is checked against the requested ids to post a succeeded or a failed
 * event, and the callback receives the merged list in either case.
 */
package com.ralvalor.sdk.billingkit

import androidx.annotation.GuardedBy
import billing.events.StoreProductsFailed
import billing.events.StoreProductsStarted
import billing.events.StoreProductsSucceeded
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import event.bus.AnyThreadEventListener
import products.ProductId
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

internal class ProductDetailsFetcher(
    private val gmsBillingService: BillingClientWrapper,
    productIds: Collection<ProductId>,
    private val eventBus: AnyThreadEventListener,
    private val callback: DetailsCallback
) {

    /**
     * Copied to a list at construction, so later changes to the passed collection do not affect
     * the queries or events; duplicate ids are kept.
     */
    private val productIds: List<ProductId> = productIds.toList()

    /**
     * Random for each fetcher, so the started, succeeded and failed events of one fetch share it.
     */
    private val requestId: String = UUID.randomUUID().toString()

    /**
     * Guards both partial results: each listener takes it to store its half, and tryComplete takes
     * it again to read both halves.
     */
    private val lock = Any()

    @GuardedBy("partialResultLock")
    private var managedProductResult: DetailsPartialResult? = null

    @GuardedBy("partialResultLock")
    private var subscriptionResult: DetailsPartialResult? = null

    /**
     * Written in start before any query runs and read in tryComplete to compute the elapsed time.
     */
    private var startTimeMs: Long = 0L

    /**
     * Bound once, so the same listener instance is passed to the query.
     */
    private val managedProductListener = ProductDetailsResponseListener(::onManagedProductDetails)

    private val subscriptionListener = ProductDetailsResponseListener(::onSubscriptionDetails)

    fun start() {
        startTimeMs = System.currentTimeMillis()
        reportStarted()
        // With no ids nothing is queried; both halves become OK-empty, so containsAll on an empty
        // id list is true, success is reported and the callback gets an empty list.
        if (productIds.isEmpty()) {
            synchronized(lock) {
                subscriptionResult = DetailsPartialResult.empty
                managedProductResult = DetailsPartialResult.empty
            }
            tryComplete()
        } else {
            gmsBillingService.runWhenConnected {
                queryProductDetails()
            }
        }
    }

    /**
     * Ids are compared with ProductId equality. Example: requested [a, b] with a found as a
     * subscription and b as in-app gives true; if b appears in neither half, the result is false.
     */
    private fun containsAllProducts(details: List<ProductDetails>, productIds: List<ProductId>): Boolean {
        val idsInDetails = details
            .map { ProductId(it.productId) }
        return idsInDetails.containsAll(productIds)
    }

    /**
     * Called only from tryComplete, under the lock and after both halves are set, so the !! reads
     * hold; the message is JSON with both codes, for example
     * {"subscription_partial_result":0,"managed_product_partial_result":4}.
     */
    private fun reportError(elapsedMsSinceStarted: Long) {
        val message = try {
            val obj = JSONObject()
            obj.put("subscription_partial_result", subscriptionResult!!.responseCode)
            obj.put("managed_product_partial_result", managedProductResult!!.responseCode)
            obj.toString()
        } catch (exception: JSONException) {
            "Failed to craft error message: ${exception.message}"
        }
        eventBus.onEvent(
            StoreProductsFailed(
                storeServiceOperationId = requestId,
                productIds = productIds,
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                errorMessage = message
            )
        )
    }

    private fun reportStarted() {
        eventBus.onEvent(
            StoreProductsStarted(
                storeServiceOperationId = requestId,
                productIds = productIds
            )
        )
    }

    private fun reportSuccess(elapsedMsSinceStarted: Long) {
        eventBus.onEvent(
            StoreProductsSucceeded(
                storeServiceOperationId = requestId,
                productIds = productIds,
                elapsedMsSinceStarted = elapsedMsSinceStarted
            )
        )
    }

    /**
     * Every id goes into both queries because its type is not known here; the two answers are
     * merged later, so an id found under either type counts as present.
     */
    private fun queryProductDetails() {
        val queryProductDetailsParamsInApp = mutableListOf<QueryProductDetailsParams.Product>()
        val queryProductDetailsParamsSubs = mutableListOf<QueryProductDetailsParams.Product>()
        productIds.forEach {
            queryProductDetailsParamsSubs.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.value)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            queryProductDetailsParamsInApp.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.value)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        }

        val paramsSubs = QueryProductDetailsParams.newBuilder()
            .setProductList(queryProductDetailsParamsSubs)
            .build()
        // The two queries are independent, so their responses may arrive in either order.
        gmsBillingService.queryProductDetails(paramsSubs, subscriptionListener)

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(queryProductDetailsParamsInApp)
            .build()
        gmsBillingService.queryProductDetails(params, managedProductListener)
    }

    /**
     * A repeated response for a half that is already stored is dropped.
     */
    private fun onManagedProductDetails(
        billingResult: BillingResult,
        result: QueryProductDetailsResult
    ) {
        synchronized(lock) {
            if (managedProductResult != null) {
                return
            }
            managedProductResult = DetailsPartialResult(
                responseCode = billingResult.responseCode,
                details = result.productDetailsList,
            )
        }
        tryComplete()
    }

    private fun onSubscriptionDetails(
        billingResult: BillingResult,
        result: QueryProductDetailsResult
    ) {
        synchronized(lock) {
            if (subscriptionResult != null) {
                return
            }
            subscriptionResult = DetailsPartialResult(
                responseCode = billingResult.responseCode,
                details = result.productDetailsList,
            )
        }
        tryComplete()
    }

    // Completes only once both the subscription and the managed product results have arrived.
    private fun tryComplete() {
        synchronized(lock) {
            if (subscriptionResult == null || managedProductResult == null) {
                return
            }
            val detailsResult = mutableListOf<ProductDetails>()
            // The merged list holds the subscription details first, then the in-app details.
            detailsResult.addAll(subscriptionResult!!.details)
            detailsResult.addAll(managedProductResult!!.details)

            // Success depends only on every requested id appearing in some half, not on the
            // response codes.
            val success = containsAllProducts(detailsResult, productIds)
            val elapsedMsSinceStarted = System.currentTimeMillis() - startTimeMs
            if (success) {
                reportSuccess(elapsedMsSinceStarted)
            } else {
                reportError(elapsedMsSinceStarted)
            }
            // Runs while the lock is held, on the thread that delivered the later response, or on
            // the caller of start when there are no ids.
            callback.onComplete(detailsResult)
        }
    }

    fun interface DetailsCallback {
        fun onComplete(detailsList: List<ProductDetails>)
    }

    private class DetailsPartialResult(
        val responseCode: Int,
        val details: List<ProductDetails>,
    ) {

        companion object {

            /**
             * Shared OK-empty result, used when start is given no ids.
             */
            val empty = DetailsPartialResult(
                responseCode = BillingClient.BillingResponseCode.OK,
                details = emptyList(),
            )
        }
    }
}
