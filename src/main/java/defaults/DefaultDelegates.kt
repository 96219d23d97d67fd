/*
 * Fallback delegates that answer at once with a failure, a null or nothing, so callers get their
 * callbacks with no ads, store, product details, account or analytics behind them. Most functions
 * build a new anonymous object on each call; countryDelegate and mobileServicesDelegate return
 * whatever Hooks.getNoOp and StoreProvider.getNoOpProvider give.
 */
package defaults

import account.AccountDelegate
import android.app.Activity
import app.billing2.InAppDetailsRepository
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.config4.BillingClient2
import app.config4.DefaultLayerListener
import app.config4.FlowEventListener
import app.config4.Hooks
import app.config4.Operation
import app.config4.StoreProvider
import app.customui.CustomUiConfig
import ledger.FeatureProvider

/**
 * The delegates an app leaves unset: no ads reward, no store, no product details, no flow
 * analytics, no ledger and no account.
 */
object DefaultDelegates {
    /**
     * The completion is told failed right away, so no reward is ever granted.
     */
    fun adsRewardDelegate(): Operation = Operation { completion -> completion.failed() }

    fun billingDelegate(): BillingClient2 = object : BillingClient2 {
        // The reported state is INITIALIZED_FAILED_SERVICE_UNAVAILABLE, yet initialize still calls
        // onDone at once, so initialisation finishes while the client reports the service
        // unavailable.
        override fun getState() = BillingClient2.ConnectionState.INITIALIZED_FAILED_SERVICE_UNAVAILABLE

        override fun initialize(completion: BillingClient2.InitCallback) = completion.onDone()

        // Every purchase fails at once through completion.failed, whatever the sku,
        // consumeDirectly flag or operation layer.
        override fun purchase(
            activity: Activity,
            sku: String,
            consumeDirectly: Boolean,
            operationLayer: FlowEventListener.OperationLayer,
            completion: BillingClient2.PurchaseCallback,
        ) = completion.failed()

        // Listeners are dropped; the state returned never changes, so there is nothing to report.
        override fun addListener(listener: BillingClient2.StateListener) {}
    }

    fun countryDelegate(): Hooks = Hooks.getNoOp()

    fun ledgerDelegate(): FeatureProvider = object : FeatureProvider {}

    fun inAppProductDetailsProvider(): InAppDetailsRepository = object : InAppDetailsRepository {
        // Queries fail through onFailure and lookups return null, so no product details are known.
        override fun queryInAppProductDetails(
            inAppProductIds: List<InAppProductId>,
            callback: InAppDetailsRepository.ProductDetailsCallback
        ) = callback.onFailure()

        override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? = null
    }

    fun listener(): FlowEventListener = object : DefaultLayerListener() {}

    fun mobileServicesDelegate(): StoreProvider = StoreProvider.getNoOpProvider()

    fun pageContainerCustomUi(): CustomUiConfig = CustomUiConfig.Builder().build()

    fun accountDelegate(): AccountDelegate = object : AccountDelegate {}
}
