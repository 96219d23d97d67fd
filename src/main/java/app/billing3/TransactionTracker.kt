/*
 * Keeps a cache of validated purchased products, keyed by product id, and fills it from two paths.
 * processQuery blocks on a store query, merges store purchases with stored verified transactions
 * into subscriptions, validates them, asks for details of unknown products and replaces the cache.
 * It returns a Refresh that later sends transaction events and notifies listeners.
 * onTransactionsReceived validates purchases from a just-completed flow and merges them into the
 * cache, sending events and notifying listeners at once. Listeners receive a snapshot list posted
 * to workerHandler, and getProductDetails returns a snapshot taken under the cache's own monitor.
 */
package app.billing3

import android.os.Handler
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingKit.PurchasesProvider.PurchasesListener
import details.SubscriptionDetails
import event.bus.AnyThreadEventListener
import billing.events.PurchaseTransaction
import billing.events.SdkOperationStarted
import billing.events.SdkOperationSucceeded
import products.ProductId
import purchased.PurchasedProduct
import activityprovider.ActivityProvider
import app.billing4.BillingService
import app.billing4.OperationSource
import app.billing4.PurchaseFlowResult
import app.billing4.QueryResult
import billing.validation.PurchaseTransaction as Subscription
import billing.validation.TransactionValidator
import billing.validation.TransactionValidator.TransactionStatus
import billing.validation.VerifiedTransactionRepository
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * Tracks the purchased products: queries the store, validates the transactions through the
 * injected [TransactionValidator], keeps the resulting statuses in a cache and notifies the
 * registered listeners. Details of products missing from the repository are requested through
 * [queryProductDetails].
 */
internal class TransactionTracker(
    private val storeService: BillingService,
    private val workerHandler: Handler,
    private val eventBus: AnyThreadEventListener,
    private val transactionValidator: TransactionValidator,
    private val verifiedTransactionRepository: VerifiedTransactionRepository,
    private val productDetailsRepository: ActivityProvider,
    private val queryProductDetails: (productIds: List<ProductId>) -> Unit,
) : BillingKit.PurchasesProvider {
    /**
     * Guards the listener list during registration and delivery; the cache is guarded separately
     * by its own monitor.
     */
    private val lock = Any()

    @GuardedBy("purchasedProductLock")
    private val listeners = CopyOnWriteArrayList<PurchasesListener>()

    /**
     * Insertion-ordered map from productId.value to the latest PurchasedProduct; a product written
     * again keeps its first position but takes the new value.
     */
    @GuardedBy("purchasedProductLock")
    private val statusCache = linkedMapOf<String, PurchasedProduct>()

    @AnyThread
    private fun cacheStatuses(
        transactionStatuses: List<TransactionStatus>,
        notify: Boolean,
    ) {
        transactionStatuses.forEach { status ->
            val purchasedProduct = PurchasedProduct(
                status.productId,
                status.token,
                status.quantity,
                status.isValidated,
            )
            // Each entry is written under the cache monitor; if one list holds two statuses for
            // the same product, the later one wins.
            synchronized(statusCache) { statusCache[status.productId.value] = purchasedProduct }
        }
        if (notify) {
            notifyListeners()
        }
    }

    /**
     * Products appearing in [transactionStatuses] that the product details repository doesn't
     * already know about. Pure membership lookup; never fetches.
     */
    private fun findUnknownProducts(transactionStatuses: List<TransactionStatus>): Set<ProductId> =
        transactionStatuses
            .map { it.productId }
            .minus(productDetailsRepository.productIds)
            .toSet()

    private fun snapshotStatuses() = synchronized(statusCache) { statusCache.values.toList() }

    @AnyThread
    private fun notifyListeners() {
        // The snapshot is taken now, not when the post runs, so listeners see the cache as it was
        // at this call even if it changes before delivery.
        val snapshot = synchronized(statusCache) { statusCache.values.toList() }
        workerHandler.post {
            // Delivery holds lock, so a listener being added concurrently waits until the current
            // round of callbacks finishes.
            synchronized(lock) {
                listeners.forEach {
                    it.onPurchasesUpdated(snapshot)
                }
            }
        }
    }

    private fun reportPurchaseRequest(input: OperationSource.UserInitiated) {
        eventBus.onEvent(
            SdkOperationStarted(
                sdkOperationId = input.sdkOperationId,
            ),
        )
    }

    private fun reportPurchaseCompletion(
        transactionStatuses: List<TransactionStatus>,
        input: OperationSource.UserInitiated,
    ) {
        eventBus.onEvent(
            SdkOperationSucceeded(
                sdkOperationId = input.sdkOperationId,
                elapsedMsSinceStarted = System.currentTimeMillis() - input.startTimeInMillis,
                productIds = transactionStatuses.map { it.productId },
            ),
        )
    }

    @AnyThread
    private fun sendPurchaseEvents(
        transactionStatuses: List<TransactionStatus>,
        knownSubscriptionDetailsList: List<SubscriptionDetails>,
        isJustPurchased: Boolean,
    ) {
        // A status counts as a subscription when its productId appears among the known
        // subscription details. With details for S only, statuses for S and P produce events with
        // subscription true and false respectively.
        val knownSubscriptionProductIds = knownSubscriptionDetailsList.map { it.productId }
        for (transactionStatus in transactionStatuses) {
            eventBus.onEvent(
                PurchaseTransaction(
                    productId = transactionStatus.productId,
                    subscription = transactionStatus.productId in knownSubscriptionProductIds,
                    token = transactionStatus.token,
                    verified = transactionStatus.isValidated,
                    isJustPurchased = isJustPurchased,
                ),
            )
        }
    }

    /**
     * Emits a transaction event for every status; a product counts as a subscription when its
     * details are known as subscription details.
     */
    @AnyThread
    private fun sendEventsForKnownProducts(
        transactionStatuses: List<TransactionStatus>,
        isJustPurchased: Boolean,
    ) {
        val knownSubscriptions = productDetailsRepository.getProductDetails()
            .filterIsInstance<SubscriptionDetails>()
        sendPurchaseEvents(transactionStatuses, knownSubscriptions, isJustPurchased)
    }

    /**
     * Queries the store's purchases, requests details for every purchased or verified product,
     * collects the subscriptions of both sources and validates them. Blocks until the store
     * has answered.
     */
    @WorkerThread
    private fun fetchTransactionStatuses(input: OperationSource): List<TransactionStatus> {
        val purchasedSubscriptions = HashSet<Subscription>()
        // The store answers through a callback. The latch makes this thread wait for it, and
        // countDown/await also make the callback's writes to purchasedSubscriptions visible here.
        val countDownLatch = CountDownLatch(1)
        storeService.queryPurchases(input) { result ->
            val verifiedPurchases = verifiedTransactionRepository.verifiedTransactions
            val purchases = buildList {
                // A failed query contributes no store purchases, but the verified transactions are
                // still turned into subscriptions below.
                if (result is QueryResult.Success) {
                    addAll(result.purchasedProduct)
                }
            }
            // The LinkedHashSet drops product ids present in both sources and keeps the verified
            // ones first.
            val purchasesProductIds = LinkedHashSet<ProductId>().apply {
                verifiedPurchases.forEach { add(it.productId) }
                purchases.forEach { add(it.productId) }
            }

            // Details are requested before the repository is read, so subscription detection uses
            // whatever details the repository holds at that point.
            queryProductDetails(purchasesProductIds.toList())
            val productDetails = productDetailsRepository.getProductDetails()
            val subProductDetails = productDetails.filterIsInstance<SubscriptionDetails>()

            // Both sources feed one HashSet, so a subscription found by both is validated only
            // once when the two results are equal.
            purchasedSubscriptions.addAll(
                storeService.getPurchasedSubscriptions(
                    allSubscriptionDetails = subProductDetails,
                    purchases = purchases,
                ),
            )
            purchasedSubscriptions.addAll(
                storeService.getSubscriptionProducts(
                    allSubscriptionDetails = subProductDetails,
                    verifiedTransactions = verifiedPurchases,
                ),
            )

            // countDown comes after all additions, so the waiting thread never validates a partly
            // filled set.
            countDownLatch.countDown()
        }
        try {
            countDownLatch.await()
        } catch (e: InterruptedException) {
            // An interrupt while waiting surfaces as an unchecked RuntimeException wrapping the
            // InterruptedException.
            throw RuntimeException(e)
        }
        return transactionValidator.validate(purchasedSubscriptions)
    }

    // -- PurchasesProvider (delegates to the cache) --
    override fun getProductDetails(): List<PurchasedProduct> = snapshotStatuses()

    override fun addPurchasesListener(listener: PurchasesListener) {
        synchronized(lock) {
            // Registering the same listener again (by equals) has no effect; this class never
            // removes listeners.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Validates transactions received as part of a successful purchase, merges them into the
     * cache, and announces them. Worker thread.
     */
    @WorkerThread
    fun onTransactionsReceived(result: PurchaseFlowResult.Success) {
        val productDetails = productDetailsRepository.getProductDetails()
        val subProductDetails = productDetails.filterIsInstance<SubscriptionDetails>()
        // Only subscriptions derived from the flow's purchases and the currently known
        // subscription details are validated; verified transactions from the repository are not
        // consulted here.
        val purchasedSubs = storeService.getPurchasedSubscriptions(
            allSubscriptionDetails = subProductDetails,
            purchases = result.purchases,
        ).toSet()
        val transactionStatuses = transactionValidator.validate(purchasedSubs)
        sendEventsForKnownProducts(transactionStatuses, isJustPurchased = true)
        // Unlike processQuery, this does not clear the cache, so earlier products remain and these
        // statuses overwrite entries with the same id.
        cacheStatuses(transactionStatuses, notify = true)
    }

    /**
     * Returned by [processQuery]: sends the purchase events, notifies the listeners and
     * returns the statuses found by the query.
     */
    fun interface Refresh {
        fun getRefreshedStatuses(): List<TransactionStatus>
    }

    /**
     * One query pass: fetches and validates the transactions, requests details for unknown
     * products and replaces the cache with the validated state. Events and listener
     * notification are left to the returned [Refresh]. Worker thread.
     */
    @WorkerThread
    fun processQuery(input: OperationSource): Refresh {
        val isUserInitiated = input is OperationSource.UserInitiated

        if (isUserInitiated) {
            // The cast repeats the type check above, because a local Boolean does not smart-cast
            // input.
            reportPurchaseRequest(input as OperationSource.UserInitiated)
        }

        val transactionStatuses = fetchTransactionStatuses(input)

        // This lookup runs on the validated product ids, after the details request inside
        // fetchTransactionStatuses, so only products still missing from the repository are
        // requested.
        val productsToQuery = findUnknownProducts(transactionStatuses)
        if (productsToQuery.isNotEmpty()) {
            queryProductDetails(productsToQuery.toList())
        }

        if (isUserInitiated) {
            reportPurchaseCompletion(
                transactionStatuses = transactionStatuses,
                input = input as OperationSource.UserInitiated,
            )
        }

        // Clearing and refilling under one hold of the reentrant cache monitor keeps
        // snapshotStatuses from seeing an empty or partial cache. notify is false because
        // notification is left to Refresh.
        synchronized(statusCache) {
            statusCache.clear()
            cacheStatuses(transactionStatuses, notify = false)
        }

        // Each call of the returned Refresh sends the events and a fresh notification again,
        // reading the cache at that moment, and returns the same statuses captured here.
        return Refresh {
            sendEventsForKnownProducts(transactionStatuses, isJustPurchased = false)
            notifyListeners()
            transactionStatuses
        }
    }
}
