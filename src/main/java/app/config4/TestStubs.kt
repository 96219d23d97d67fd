/*
 * Supplies fixed implementations that finish at once. purchaseService reports
 * INITIALIZED_SUCCEEDED and succeeds on every purchase. noopCallback succeeds on every run.
 * purchaseService is a var, so callers can replace it.
 */
package app.config4

import android.app.Activity
import app.billing2.InAppDetailsRepository
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails

object TestStubs {
    @JvmStatic
    var purchaseService: BillingClient2 =
        object : BillingClient2 {
            // Always reports a finished, successful state, so isReady() is true even if initialize
            // is never called.
            override fun getState(): BillingClient2.ConnectionState = BillingClient2.ConnectionState.INITIALIZED_SUCCEEDED

            override fun initialize(completion: BillingClient2.InitCallback) {
                // Calls back synchronously on the caller's thread, before initialize returns.
                completion.onDone()
            }

            override fun purchase(
                activity: Activity,
                sku: String,
                consumeDirectly: Boolean,
                operationLayer: FlowEventListener.OperationLayer,
                completion: BillingClient2.PurchaseCallback,
            ) {
                // Every purchase succeeds at once without touching the activity, sku or flags.
                completion.succeeded()
            }

            // Listeners are not stored, so none is ever notified of a state change.
            override fun addListener(listener: BillingClient2.StateListener) {
            }
        }

    private val noopHandler: FlowEventListener =
        object : DefaultLayerListener() {
        }

    private val billingClient: InAppDetailsRepository =
        object : InAppDetailsRepository {
            override fun queryInAppProductDetails(
                inAppProductIds: List<InAppProductId>,
                callback: InAppDetailsRepository.ProductDetailsCallback,
            ) {
                callback.onSuccess()
            }

            override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? =
                InAppSubscriptionDetails(
                    inAppProductId = inAppProductId,
                    offers =
                        listOf(
                            InAppSubscriptionDetails.Offer(
                                "base-offer",
                                "base-plan-id",
                                "offer-token",
                                emptyList(),
                                listOf(
                                    InAppSubscriptionDetails.PricingPhase(
                                        billingCycle = -1,
                                        period = "P1W",
                                        formattedPrice = "99.99DUM",
                                        priceMicros = 99990000L,
                                        currencyCode = "USD",
                                        recurrenceMode = InAppSubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING,
                                        i18n = InAppSubscriptionDetails.PricingPhase.I18n(recurrence = "week", timeUnit = "week"),
                                    ),
                                ),
                                inAppProductId,
                            ),
                        ),
                )
        }

    @JvmStatic
    val noopCallback: Operation =
        object : Operation {
            override fun run(completion: Operation.Callback2) {
                // Completes synchronously, so callers see success before run returns.
                completion.succeeded()
            }
        }
}
