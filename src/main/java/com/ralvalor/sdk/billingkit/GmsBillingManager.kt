/*
 * Connects the BillingService interface to Google Play Billing through BillingClientWrapper,
 * turning Play's ProductDetails and Purchase objects into the SDK's own detail, purchase and
 * transaction types. Product-detail and purchase queries are handed to fetcher objects, and their
 * callbacks convert the results; purchase queries also acknowledge what they return. A purchase
 * starts under pendingPurchaseLock, which allows one pending PurchaseTask at a time. Its outcome
 * arrives through the update listener that initialize installs; that listener runs on a dedicated
 * handler thread, matches the update to the pending task or treats it as external, and sends the
 * result to every purchase listener. Acknowledgement failures go to the separate error listeners,
 * and updates reach this class only after initialize has set the listener.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import app.billing3.PurchaseRequest
import app.billing4.BillingService
import app.billing4.OperationSource
import app.billing4.PurchaseFlowResult
import app.billing4.PurchaseSource
import app.billing4.QueryResult
import billing.validation.PurchaseTransaction
import billing.validation.VerifiedTransactionRepository
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralvalor.sdk.billingkit.BillingConfig.OverrideParameters
import event.bus.AnyThreadEventListener
import details.InAppDetails
import details.SubscriptionDetails
import products.ProductId
import purchase.DefaultPurchaseOperation
import purchase.SubscriptionPeriodParser
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Represents the [BillingService] implementation for GMS stores.
 *
 *
 * Main responsibilities are:
 * * Bridge requests from [BillingService] to GMS platform.
 */
internal class GmsBillingManager /** @suppress */
(private val gmsBillingService: BillingClientWrapper,
    private val eventBus: AnyThreadEventListener,
    private val overrideParameters: OverrideParameters) : BillingService {

    // Copy-on-write lets emitResult iterate without locking while other threads add listeners;
    // each iteration sees a snapshot of the list.
    private val purchaseListeners =
        CopyOnWriteArrayList<BillingService.PurchaseResultListener>()
    // Receives failures that are not purchase results, currently only failed acknowledgements.
    private val errorListeners =
        CopyOnWriteArrayList<BillingService.ErrorListener>()

    // Passed to each PurchaseTask so it can reach the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())
    // Single background looper that serialises all purchase-update and store-error handling, so
    // two updates are never processed at once.
    private val workerHandler = HandlerThread("billing-kit-gms-manager")
        .also { it.start() }
        .let { Handler(it.looper) }

    // Guards purchaseFlow across the caller thread in startPurchaseFlow and the worker thread in
    // the update listener.
    private val pendingPurchaseLock = Any()

    // The in-flight user-initiated purchase, or null when none is pending. It is set in
    // startPurchaseFlow and cleared only when a purchase update is matched to it.
    @GuardedBy("pendingPurchaseOperationLock")
    var purchaseFlow: PurchaseTask? = null

    // Safe from any thread. Adding the same listener twice has no effect, so it receives each
    // result once.
    @AnyThread
    override fun addPurchaseListener(listener: BillingService.PurchaseResultListener) {
        // The lock makes the contains check and the add one step, so two threads cannot both add
        // the same listener.
        synchronized(purchaseListeners) {
            if (!purchaseListeners.contains(listener)) {
                purchaseListeners.add(listener)
            }
        }
    }

    override fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: BillingService.ProductDetailsListener
    ) {
        // Converts Play details once the fetcher completes. A checkNotNull inside the conversions
        // throws IllegalStateException here if a product lacks its offer details.
        val gmsCallback = object : ProductDetailsFetcher.DetailsCallback {
            override fun onComplete(detailsList: List<ProductDetails>) {
                // Products that are neither INAPP nor SUBS pass neither filter and are dropped
                // from the result.
                val inAppDetails = detailsList.toInAppDetails()

                val subscriptionDetails = detailsList
                    .toSubscriptionDetails(overrideParameters)

                // In-app details come first, then subscriptions; receivers check each element's
                // type.
                val offers = mutableListOf<details.ProductDetails>().apply {
                    addAll(inAppDetails)
                    addAll(subscriptionDetails)
                }

                callback.onDetailsReceived(offers)
            }
        }
        queryProductDetails(productIds, gmsCallback)
    }

    // The result is not returned here; it reaches the purchase listeners later.
    override fun launchPurchaseFlow(
        activity: Activity,
        input: PurchaseSource.UserInitiated
    ) {
        startPurchaseFlow(activity, input)
    }

    override fun queryPurchases(
        input: OperationSource,
        callback: BillingService.QueryResultCallback
    ) {
        // On success, purchases are acknowledged before the converted list is passed to the
        // callback. The acknowledgement itself finishes asynchronously, so the callback may run
        // before Play confirms it.
        val gmsCallback = object : PurchasesFetcher.PurchasesCallback {
            override fun onResult(gmsResult: PurchasesFetcher.PurchasesQueryResult) {
                val result = when (gmsResult) {
                    is PurchasesFetcher.PurchasesQueryResult.Success -> {
                        val purchases = gmsResult.purchases
                        acknowledgePurchases(purchases)
                        QueryResult.Success(purchases.toPurchaseEntries())
                    }
                    is PurchasesFetcher.PurchasesQueryResult.Error -> {
                        QueryResult.Error(gmsResult.message)
                    }
                }
                callback.onQueryResult(result)
            }
        }

        PurchasesFetcher(
            input,
            gmsBillingService,
            eventBus,
            gmsCallback
        ).start()
    }

    // Repeat registrations of the same listener are ignored, so it is notified once per failure.
    override fun setErrorListener(listener: BillingService.ErrorListener) {
        errorListeners.also {
            if (it.contains(listener)) {
                return@setErrorListener
            }
            it.add(listener)
        }
    }

    // Marks each request as a subscription when its productId appears among the given subscription
    // details. For example, details for "monthly" and a request for "coins" give
    // subscription=false.
    override fun getPurchasedSubscriptions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<PurchaseRequest>,
    ): List<PurchaseTransaction> {
        // Only ids are kept, so the offers inside the details do not affect the flag.
        val trackableSubscriptions = allSubscriptionDetails.map { it.productId }
        return purchases.map {
            with(it) {
                PurchaseTransaction(
                    productId = productId,
                    token = purchaseToken,
                    subscription = trackableSubscriptions.contains(productId),
                    quantity = quantity,
                )
            }
        }
    }

    // Same classification as getPurchasedSubscriptions, but built from server-verified
    // transactions instead of local purchase requests.
    override fun getSubscriptionProducts(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<VerifiedTransactionRepository.VerifiedTransaction>
    ): List<PurchaseTransaction> {
        val trackableSubscriptions = allSubscriptionDetails.map { it.productId }
        return verifiedTransactions.map {
            with(it) {
                PurchaseTransaction(
                    productId = productId,
                    token = token,
                    subscription = trackableSubscriptions.contains(productId),
                    quantity = quantity,
                )
            }
        }
    }

    // The purchase listener is assigned only after the wrapper's initialize returns.
    @WorkerThread
    override fun initialize() {
        gmsBillingService.initialize()
        gmsBillingService.listener = createPurchaseUpdateListener()
    }

    // Only completed purchases not yet acknowledged are sent. PENDING ones are skipped and get
    // acknowledged when a later query or update reports them as PURCHASED.
    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) {
            return
        }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Runs when Play answers. A non-OK code is reported to the error listeners, not to the
        // purchase listeners.
        val acknowledgeCallback = AcknowledgePurchaseResponseListener { result ->
            Log.d(TAG, "acknowledge purchase <-- $result")
            result.responseCode.let {
                if (it != BillingClient.BillingResponseCode.OK) {
                    val errorMessage = "Failed to acknowledge purchase" +
                        " responseCode: ${it}" +
                        " productId: ${purchase.products[0]}"
                    notifyErrorListeners(IllegalStateException(errorMessage))
                }
            }
        }

        Log.d(TAG, "acknowledge purchase --> $purchase")
        gmsBillingService.acknowledgePurchase2(
            acknowledgePurchaseParams,
            acknowledgeCallback
        )
    }

    // A null list is ignored.
    private fun acknowledgePurchases(purchases: List<Purchase>?) {
        purchases?.forEach(::acknowledgePurchase)
    }

    private fun createPurchaseUpdateListener(
    ): BillingClientWrapper.PurchaseListener {
        return object : BillingClientWrapper.PurchaseListener {
            /**
             * Called by the wrapper for every purchase update. The work is posted to workerHandler
             * so it leaves the calling thread and runs in arrival order.
             */
            override fun onPurchasesResult(
                responseCode: Int,
                purchases: List<Purchase>
            ) {
                workerHandler.post {
                    Log.d(TAG, "onPurchasesUpdated responseCode:$responseCode")

                    // Acknowledge purchase as soon as received.
                    acknowledgePurchases(purchases)

                    // The lock covers only reading and clearing purchaseFlow. emitResult runs
                    // after the lock is released, so listeners never run while it is held.
                    val result = synchronized(pendingPurchaseLock) {
                        val pendingOperation = this@GmsBillingManager.purchaseFlow
                        when (pendingOperation != null) {
                            true -> {
                                // The pending task builds the result and is then cleared, which
                                // lets the next launchPurchaseFlow start.
                                pendingOperation
                                    .toResult(responseCode, purchases)
                                    .also { this@GmsBillingManager.purchaseFlow = null }
                            }
                            false -> {
                                // With no pending task, the update is reported with
                                // PurchaseSource.External.
                                DefaultPurchaseOperation(PurchaseSource.External)
                                    .toResult(responseCode, purchases)
                            }
                        }
                    }

                    emitResult(result)
                }
            }

            /**
             * Whatever errorCode is reported, listeners get STORE_SERVICE_UNAVAILABLE attributed
             * to PurchaseSource.External.
             */
            override fun onError(errorCode: BillingService.ErrorType) {
                workerHandler.post {
                    Log.e(TAG, "Connection to play store has failed.")
                    emitErrorResult(
                        PurchaseSource.External,
                        PurchaseFlowResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE
                    )
                }
            }
        }
    }

    // Allows one pending purchase at a time. A second call while purchaseFlow is set gets
    // PURCHASE_OPERATION_ALREADY_PENDING and does not touch the existing task.
    private fun startPurchaseFlow(
        activity: Activity,
        input: PurchaseSource.UserInitiated
    ) {
        synchronized(pendingPurchaseLock) {
            if (purchaseFlow == null) {
                val purchaseFlow = PurchaseTask(
                    input = input,
                    billingService = gmsBillingService,
                    mainThreadHandler = mainHandler,
                    eventBus = eventBus
                )
                // Set inside the lock before the thread starts, so a concurrent call already sees
                // the pending task.
                this@GmsBillingManager.purchaseFlow = purchaseFlow
                // purchase runs on a new thread, so the caller does not wait for it. Only an Error
                // result is emitted from here; other outcomes arrive through the update listener.
                Thread {
                    val result = purchaseFlow.purchase(activity)
                    if (result is PurchaseTask.PurchaseResult.Error) {
                        emitErrorResult(input, result.errorCode)
                    }
                }.start()
            } else {
                // Emitted on the calling thread while pendingPurchaseLock is held.
                emitErrorResult(
                    input,
                    PurchaseFlowResult.Error.ErrorCode.PURCHASE_OPERATION_ALREADY_PENDING
                )
            }
        }
    }

    private fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: ProductDetailsFetcher.DetailsCallback
    ) {
        ProductDetailsFetcher(
            gmsBillingService,
            productIds,
            eventBus,
            callback
        ).start()
    }

    @WorkerThread
    private fun emitErrorResult(
        input: PurchaseSource,
        errorCode: PurchaseFlowResult.Error.ErrorCode
    ) {
        val result = PurchaseFlowResult.Error(input, errorCode)
        emitResult(result)
    }

    @WorkerThread
    private fun emitResult(result: PurchaseFlowResult) {
        // Listeners run one after another on the emitting thread, which may be the worker, the
        // purchase thread or the caller of launchPurchaseFlow.
        purchaseListeners.forEach { listener ->
            listener.onResult(result)
        }
    }

    @WorkerThread
    private fun notifyErrorListeners(throwable: Throwable) {
        errorListeners.forEach { it.onError(throwable) }
    }

    /** @suppress */
    companion object {

        private const val TAG = "GmsBillingManager"

        /**
         * Read on each access, so a locale change shows up in later conversions. Country FR gives
         * "EUR"; any other country gives "USD".
         */
        private val defaultCurrencyCode: String
            get() = when (Locale.getDefault().country) {
                "FR" -> "EUR"
                else -> "USD"
            }

        /**
         * Chosen by the same country check as defaultCurrencyCode, so label and currency match.
         */
        private val freeLabel: String
            get() = when (Locale.getDefault().country) {
                "FR" -> "Gratuit"
                else -> "Free"
            }

        /**
         * Builds a synthetic one-cycle, zero-price phase whose billing period
         * SubscriptionPeriodParser derives from the product id. Currency and label come from the
         * device locale, not from Play.
         */
        private fun createFreeTrialPhase(
            subscriptionDetailsProductId: ProductId
        ): SubscriptionDetails.PricingPhase {
            return SubscriptionPeriodParser
                .parsePeriod(subscriptionDetailsProductId)
                .let {
                    SubscriptionDetails.PricingPhase(
                        billingCycleCount = 1,
                        billingPeriod = it,
                        formattedPrice = freeLabel,
                        priceAmountMicros = 0,
                        priceCurrencyCode = defaultCurrencyCode,
                        recurrenceMode = SubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING
                    )
                }
        }

        /**
         * Keeps only INAPP products. A missing oneTimePurchaseOfferDetails throws
         * IllegalStateException naming the product.
         */
        private fun List<ProductDetails>.toInAppDetails(): List<InAppDetails> {
            return filter { it.productType == BillingClient.ProductType.INAPP }.map { productDetails ->
                val productId = ProductId(productDetails.productId)

                checkNotNull(productDetails.oneTimePurchaseOfferDetails) {
                    "Null oneTimePurchaseOfferDetails for productId: ${productId.value}"
                }.let {
                    InAppDetails(
                        productId = productId,
                        formattedPrice = it.formattedPrice,
                        priceCurrencyCode = it.priceCurrencyCode,
                        priceAmountMicros = it.priceAmountMicros,
                    )
                }
            }
        }

        /**
         * One output offer per Play offer. A null offerId, as a base plan without an offer has, is
         * replaced by a fixed placeholder string.
         */
        private fun List<ProductDetails.SubscriptionOfferDetails>.toSubscriptionOffers(
            subscriptionDetailsProductId: ProductId,
            overrideParameters: OverrideParameters,
        ): List<SubscriptionDetails.SubscriptionOffer> {
            return map { offer ->
                SubscriptionDetails.SubscriptionOffer(
                    offerId = offer.offerId ?: "sdk_no_offer_id",
                    basePlanId = offer.basePlanId,
                    offerToken = offer.offerToken,
                    tags = offer.offerTags,
                    pricingPhases = offer.pricingPhases.pricingPhaseList.toPricingPhases(
                        overrideParameters,
                        subscriptionDetailsProductId,
                    ),
                    productId = subscriptionDetailsProductId
                )
            }
        }

        /**
         * Copies each Play phase as it is, then applies the free-trial override to the whole list
         * of this offer.
         */
        private fun List<ProductDetails.PricingPhase>.toPricingPhases(
            overrideParameters: OverrideParameters,
            subscriptionDetailsProductId: ProductId,
        ): List<SubscriptionDetails.PricingPhase> {
            return map { pricingPhase ->
                SubscriptionDetails.PricingPhase(
                    billingCycleCount = pricingPhase.billingCycleCount,
                    billingPeriod = pricingPhase.billingPeriod,
                    formattedPrice = pricingPhase.formattedPrice,
                    priceAmountMicros = pricingPhase.priceAmountMicros,
                    priceCurrencyCode = pricingPhase.priceCurrencyCode,
                    recurrenceMode = SubscriptionDetails.toRecurrenceMode(
                        pricingPhase.recurrenceMode
                    )
                )
            }.applyFreeTrialOverride(overrideParameters, subscriptionDetailsProductId)
        }

        /**
         * Keeps only SUBS products. A missing subscriptionOfferDetails throws
         * IllegalStateException naming the product.
         */
        private fun List<ProductDetails>.toSubscriptionDetails(
            overrideParameters: OverrideParameters
        ): List<SubscriptionDetails> {
            return filter { it.productType == BillingClient.ProductType.SUBS }.map { productDetails ->
                val productId = ProductId(productDetails.productId)
                val offers = checkNotNull(productDetails.subscriptionOfferDetails) {
                    "Null subscriptionOfferDetails for productId: ${productId.value}"
                }

                val offersList = offers.toSubscriptionOffers(
                    productId,
                    overrideParameters,
                )
                SubscriptionDetails(productId, offersList)
            }
        }

        /**
         * A zero first phase counts as a free trial. For example, with Eligible, [9.99] becomes
         * [trial, 9.99] and [0, 9.99] is unchanged; with NotEligible, [0, 9.99] becomes [9.99].
         */
        private fun List<SubscriptionDetails.PricingPhase>.applyFreeTrialOverride(
            overrideParameters: OverrideParameters,
            subscriptionDetailsProductId: ProductId,
        ): List<SubscriptionDetails.PricingPhase> {
            return when (overrideParameters.offers) {
                // An empty list gains a single synthetic trial phase.
                OverrideParameters.Offers.EligibleToFreeTrial -> {
                    val firstPhase = firstOrNull()
                    if (firstPhase != null &&
                        firstPhase.priceAmountMicros == 0L
                    ) {
                        this
                    } else {
                        createFreeTrialPhase(subscriptionDetailsProductId).let {
                            // Index 0 puts the trial before the paid phases.
                            toMutableList().apply { add(0, it) }.toList()
                        }
                    }
                }

                OverrideParameters.Offers.NotEligibleToFreeTrial -> {
                    val firstPhase = firstOrNull()
                    if (firstPhase != null &&
                        firstPhase.priceAmountMicros == 0L
                    ) {
                        // This is a view over the original list without its first element; an
                        // empty list never reaches here because firstPhase is null.
                        subList(1, size)
                    } else {
                        this
                    }
                }

                // With no override configured, the phases from Play are returned unchanged.
                null -> this
            }
        }

        /**
         * Each purchase yields one request carrying only its first product id, its token and its
         * quantity.
         */
        private fun List<Purchase>.toPurchaseEntries(): List<PurchaseRequest> {
            return map { purchase ->
                PurchaseRequest(
                    productId = ProductId(purchase.products[0]),
                    purchaseToken = purchase.purchaseToken,
                    quantity = purchase.quantity,
                )
            }
        }
    }
}
