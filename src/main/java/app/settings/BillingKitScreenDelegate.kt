/*
 * toState maps the kit's lifecycle status to the SDK's connection state. Each asynchronous answer
 * from the kit is posted to the main looper before the SDK sees it. initialize answers at once
 * when already ready; otherwise it waits for the first ready status and then connects. purchase
 * and getInAppProductDetails look only at the details the fetcher already holds.
 */
package app.settings

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.billing2.InAppDetailsRepository
import app.billing2.InAppManagedProductDetails
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails
import app.config4.BillingClient2
import app.config4.FlowEventListener
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingKit.Lifecycle2.Status
import details.InAppDetails
import details.SubscriptionDetails
import order.InAppOrder
import order.SubscriptionOrder
import products.ProductId

/**
 * The app's billing kit as the dynamic-screen SDK's billing delegate and product-details
 * provider: its connection state, purchases through its purchase flow, and product details from
 * its details fetcher. Answers reach the SDK on the main thread.
 */
class BillingKitScreenDelegate(private val billingKit: BillingKit) : BillingClient2, InAppDetailsRepository {
    /**
     * Handler for the main looper; every asynchronous answer to the SDK is posted through it.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * The state is read from the kit on every call and never cached.
     */
    override fun getState(): BillingClient2.ConnectionState = toState(billingKit.lifecycle.status as Status)

    override fun initialize(completion: BillingClient2.InitCallback) {
        val lifecycle = billingKit.lifecycle
        // When the kit is already ready, onDone is called synchronously on the caller's thread,
        // without posting.
        if (getState().isReady()) {
            completion.onDone()
            return
        }
        lifecycle.addStatusListener(object : BillingKit.Lifecycle2.StatusListener {
            override fun onStatusChanged(newStatus: Status) {
                // Statuses that are not ready are skipped. The first ready one removes the
                // listener, so later statuses do not call onDone again.
                if (!toState(newStatus).isReady()) return
                lifecycle.removeStatusListener(this)
                mainThread.post { completion.onDone() }
            }
        })
        // The listener is added before connect, so a status change caused by connect is not
        // missed.
        lifecycle.connect()
    }

    override fun purchase(
        activity: Activity,
        sku: String,
        consumeDirectly: Boolean,
        operationLayer: FlowEventListener.OperationLayer,
        completion: BillingClient2.PurchaseCallback,
    ) {
        val productId = ProductId(sku)
        val details = billingKit.detailsFetcher.getProductDetails().firstOrNull { it.productId == productId }
        // A subscription with offers is bought through its first offer's token, so offers [A, B]
        // order A. Anything else is ordered as an in-app product, including a sku whose details
        // are not held.
        val order = if (details is SubscriptionDetails && details.offers.isNotEmpty()) {
            SubscriptionOrder(productId, details.offers.first().offerToken)
        } else {
            InAppOrder(productId)
        }
        billingKit.purchaseFlow.launchPurchaseFlow(activity, order) { result ->
            mainThread.post {
                // Only Success calls succeeded; any other result calls failed.
                if (result == BillingKit.PurchaseFlow.PurchaseResult.Success) completion.succeeded() else completion.failed()
            }
        }
    }

    override fun addListener(listener: BillingClient2.StateListener) {
        // previous holds the last state seen and is updated before posting, so each change reports
        // the right pair. For example, Idle, then Initializing, then a successful Initialized
        // yields (IDLE, INITIALIZING) and then (INITIALIZING, INITIALIZED_SUCCEEDED).
        var previous = getState()
        billingKit.lifecycle.addStatusListener { status ->
            val newState = toState(status)
            val old = previous
            previous = newState
            mainThread.post { listener.onStateChanged(old, newState) }
        }
        // Any change in purchases is reported with no data; the listener is only told that
        // something changed.
        billingKit.purchasesProvider.addPurchasesListener { mainThread.post { listener.onPurchasesChanged() } }
    }

    override fun queryInAppProductDetails(
        inAppProductIds: List<InAppProductId>,
        callback: InAppDetailsRepository.ProductDetailsCallback
    ) {
        // The SDK's ids become the kit's ProductIds by their string value. The callback carries
        // only success or failure, with no details.
        billingKit.detailsFetcher.queryProductDetails(inAppProductIds.map { ProductId(it.value) }) { result ->
            mainThread.post {
                if (result is BillingKit.ProductDetailsFetcher.DetailsResult.Success) callback.onSuccess() else callback.onFailure()
            }
        }
    }

    override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
        // The match is by id string; an id the fetcher does not hold gives null.
        val details = billingKit.detailsFetcher.getProductDetails()
            .firstOrNull { it.productId.value == inAppProductId.value } ?: return null
        // Managed products keep their price text, currency and micros. Subscriptions map each
        // offer and each pricing phase one to one. The recurrence mode is matched by enum name,
        // and valueOf throws if the SDK's enum lacks that name.
        return when (details) {
            is InAppDetails -> InAppManagedProductDetails(inAppProductId, details.formattedPrice, details.priceCurrencyCode, details.priceAmountMicros)
            is SubscriptionDetails -> InAppSubscriptionDetails(inAppProductId, details.offers.map { offer ->
                InAppSubscriptionDetails.Offer(offer.offerId, offer.basePlanId, offer.offerToken, offer.tags, offer.pricingPhases.map { phase ->
                    InAppSubscriptionDetails.PricingPhase(
                        phase.billingCycleCount,
                        phase.billingPeriod,
                        phase.formattedPrice,
                        phase.priceAmountMicros,
                        phase.priceCurrencyCode,
                        InAppSubscriptionDetails.PricingPhase.RecurrenceMode.valueOf(phase.recurrenceMode.name),
                        InAppSubscriptionDetails.PricingPhase.I18n(phase.billingPeriod, phase.billingPeriod),
                    )
                }, inAppProductId)
            })
        }
    }

    /**
     * Idle and Initializing map directly. Initialized splits on success, and every failure becomes
     * service unavailable, whatever its cause.
     */
    private fun toState(status: Status): BillingClient2.ConnectionState = when (status) {
        Status.Idle -> BillingClient2.ConnectionState.IDLE
        Status.Initializing -> BillingClient2.ConnectionState.INITIALIZING
        is Status.Initialized -> if (status.success) {
            BillingClient2.ConnectionState.INITIALIZED_SUCCEEDED
        } else {
            BillingClient2.ConnectionState.INITIALIZED_FAILED_SERVICE_UNAVAILABLE
        }
    }
}
