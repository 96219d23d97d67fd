/*
 * Queries the user's owned purchases from Play as two queries, one for in-app products and one for
 * subscriptions, and reports one combined outcome. start posts a started event tagged with the
 * operation source and a random request id, then issues both queries once the wrapper is
 * connected. Each listener stores its half under the lock and calls tryComplete, which passes both
 * halves to publishResult once both exist. publishResult posts a failure event and an Error result
 * if either code is not OK, checking in-app before subscriptions; otherwise it posts a success
 * event and the merged purchases.
 */
package com.ralvalor.sdk.billingkit

import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import app.billing4.OperationSource
import billing.events.SdkOperationFailed
import billing.events.SdkStoreOperationStarted
import billing.events.SdkStoreOperationSucceeded
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import event.bus.AnyThreadEventListener
import products.ProductId
import java.util.UUID

internal class PurchasesFetcher(
    input: OperationSource,
    private val gmsBillingService: BillingClientWrapper,
    private val eventBus: AnyThreadEventListener,
    private val callback: PurchasesCallback,
) {

    sealed interface PurchasesQueryResult {
        data class Success(val purchases: List<Purchase>) : PurchasesQueryResult
        /**
         * The message names the query that failed and ends with its response code.
         */
        data class Error(val message: String) : PurchasesQueryResult
    }

    private val requestId: String = UUID.randomUUID().toString()

    /**
     * Internal operations are tagged "none" and user-initiated ones carry their SDK operation id,
     * so the store events can be matched to that operation.
     */
    private val inputType = when (input) {
        OperationSource.Internal -> "none"
        is OperationSource.UserInitiated -> input.sdkOperationId
    }

    /**
     * Guards both partial results across the two listeners and tryComplete.
     */
    private val lock = Any()

    @GuardedBy("partialResultLock")
    private var managedProductResult: PurchasesPartialResult? = null

    @GuardedBy("partialResultLock")
    private var subscriptionResult: PurchasesPartialResult? = null

    /**
     * Set in start and read in publishResult to compute the elapsed time.
     */
    private var startTimeMs: Long = 0

    private val managedProductListener = PurchasesResponseListener(::onManagedPurchases)

    private val subscriptionListener = PurchasesResponseListener(::onSubscriptionPurchases)

    fun start() {
        startTimeMs = System.currentTimeMillis()
        eventBus.onEvent(
            SdkStoreOperationStarted(
                sdkOperationId = inputType,
                storeServiceOperationId = requestId
            )
        )
        gmsBillingService.runWhenConnected {
            queryPurchases()
        }
    }

    /**
     * When the in-app query failed, the subscription result is never examined. Example: an in-app
     * code of 0 and a subscription code of 2 give
     * Error("failed_to_query_subscription_purchases_2").
     */
    private fun publishResult(
        managedProductPartialResult: PurchasesPartialResult,
        subscriptionPartialResult: PurchasesPartialResult,
    ) {
        val elapsedMsSinceStarted = System.currentTimeMillis() - startTimeMs
        if (managedProductPartialResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val errorMessage = "failed_to_query_managed_product_purchases_${managedProductPartialResult.responseCode}"
            eventBus.onEvent(
                SdkOperationFailed(
                    sdkOperationId = inputType,
                    storeServiceOperationId = requestId,
                    elapsedMsSinceStarted = elapsedMsSinceStarted,
                    storeServiceErrorMessage = errorMessage
                )
            )
            callback.onResult(PurchasesQueryResult.Error(errorMessage))
            return
        }
        if (subscriptionPartialResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val errorMessage = "failed_to_query_subscription_purchases_${subscriptionPartialResult.responseCode}"
            eventBus.onEvent(
                SdkOperationFailed(
                    sdkOperationId = inputType,
                    storeServiceOperationId = requestId,
                    elapsedMsSinceStarted = elapsedMsSinceStarted,
                    storeServiceErrorMessage = errorMessage
                )
            )
            callback.onResult(PurchasesQueryResult.Error(errorMessage))
            return
        }
        // In-app purchases come before subscriptions in the merged list.
        val allPurchases = managedProductPartialResult.purchases + subscriptionPartialResult.purchases
        eventBus.onEvent(
            SdkStoreOperationSucceeded(
                sdkOperationId = inputType,
                storeServiceOperationId = requestId,
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                productIds = allPurchases.map { ProductId(it.products[0]) }
            )
        )
        callback.onResult(PurchasesQueryResult.Success(allPurchases))
    }

    private fun queryPurchases() {
        val paramsSubscriptions = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        val paramsManagedProducts = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        // In-app is requested first, but the two responses may arrive in either order.
        gmsBillingService.queryPurchases(paramsManagedProducts, managedProductListener)
        gmsBillingService.queryPurchases(paramsSubscriptions, subscriptionListener)
    }

    /**
     * A repeated response for a half that is already stored is dropped before tryComplete runs.
     */
    private fun onManagedPurchases(
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        synchronized(lock) {
            if (managedProductResult != null) {
                return
            }
            managedProductResult = PurchasesPartialResult(
                responseCode = billingResult.responseCode,
                purchases = purchases,
            )
        }
        tryComplete()
    }

    private fun onSubscriptionPurchases(
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        synchronized(lock) {
            if (subscriptionResult != null) {
                return
            }
            subscriptionResult = PurchasesPartialResult(
                responseCode = billingResult.responseCode,
                purchases = purchases,
            )
        }
        tryComplete()
    }

    // Publishes only once both the subscription and the managed product results have arrived.
    private fun tryComplete() {
        synchronized(lock) {
            // Local copies let the null checks smart-cast and pass non-null values to
            // publishResult.
            val subscriptionResult = subscriptionResult
            if (subscriptionResult == null) {
                return
            }
            val managedProductResult = managedProductResult
            if (managedProductResult == null) {
                return
            }
            // publishResult runs under the lock, so its events and the callback run while the lock
            // is held, on the thread that delivered the later response.
            publishResult(managedProductResult, subscriptionResult)
        }
    }

    fun interface PurchasesCallback {

        @WorkerThread
        fun onResult(result: PurchasesQueryResult)
    }

    /**
     * Holds the response code and the purchase list exactly as the client delivered them.
     */
    private class PurchasesPartialResult(
        val responseCode: Int,
        val purchases: List<Purchase>,
    )
}
