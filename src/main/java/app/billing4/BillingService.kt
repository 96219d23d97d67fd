package app.billing4

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import details.ProductDetails
import details.SubscriptionDetails
import products.ProductId
import app.billing3.PurchaseRequest
import billing.validation.PurchaseTransaction
import billing.validation.VerifiedTransactionRepository.VerifiedTransaction

/**
 * Callbacks below run on worker threads, so UI work must be posted to the main thread.
 */
interface BillingService {

    /**
     * Must run off the main thread, as the annotation requires.
     */
    @WorkerThread
    fun initialize()
    
    /** Will query the product details and handle the results with the listener. */
    fun queryProductDetails(productIds: Collection<ProductId>, callback: ProductDetailsListener)

    /**
     * Launch the purchase flow.
     *
     * @see [PurchaseFlowResult]
     */
    fun launchPurchaseFlow(activity: Activity, input: PurchaseSource.UserInitiated)

    /** Queries for already purchased subscription and/or in-app products.
     *
     * @param input context for the query operation.
     * @param callback interface for returning the results.
     */
    fun queryPurchases(input: OperationSource, callback: QueryResultCallback)

    /** Set a listener for the billing service errors. */
    fun setErrorListener(listener: ErrorListener)

    /** Add a listener for the purchase result responses. */
    @AnyThread
    fun addPurchaseListener(listener: PurchaseResultListener)

    /** Retrieves all subscriptions only from the given lists which are user's transactions. */
    fun getSubscriptionProducts(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<VerifiedTransaction>
    ): List<PurchaseTransaction>

    /** Retrieves all subscriptions only from the given lists which are user's purchases. */
    fun getPurchasedSubscriptions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<PurchaseRequest>
    ): List<PurchaseTransaction>

    enum class ErrorType {
        SERVICE_UNAVAILABLE,
        OTHER
    }

    fun interface ErrorListener {
        @WorkerThread
        fun onError(throwable: Throwable)
    }

    fun interface ProductDetailsListener {
        @WorkerThread
        fun onDetailsReceived(detailsList: List<ProductDetails>)
    }

    fun interface QueryResultCallback {
        fun onQueryResult(@WorkerThread result: QueryResult)
    }

    /**
     * Receives the PurchaseFlowResult of launchPurchaseFlow; registered through
     * addPurchaseListener, which is callable from any thread.
     */
    fun interface PurchaseResultListener {
        /**
         * Runs on a worker thread, whichever thread called launchPurchaseFlow.
         */
        @WorkerThread
        fun onResult(result: PurchaseFlowResult)
    }
}
