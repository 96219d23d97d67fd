/*
 * Assembles the billing kit by wrapping the store BillingService and handing it to
 * InitializationApiImpl. The setup that InitializationApiImpl runs on the worker thread later
 * installs the real implementations into the product-details and purchased-products proxies.
 * Purchase launches go through PurchaseController, which either calls the store or, when
 * fakePurchaseActivated is set, posts a made-up success after a delay. Store purchase results
 * arrive through a listener registered during initialization and are routed by dispatchResult. One
 * HandlerThread handler is shared with InitializationApiImpl and PurchaseController, so the work
 * they post runs one task at a time on a single thread.
 */
package app.billing3

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.AnyThread
import app.billing4.BillingService
import app.billing4.BillingService.ErrorListener
import app.billing4.BillingService.ProductDetailsListener
import app.billing4.BillingService.PurchaseResultListener
import app.billing4.BillingService.QueryResultCallback
import app.billing4.OperationSource
import app.billing4.PurchaseFlowResult
import app.billing4.PurchaseSource
import details.SubscriptionDetails
import products.ProductId
import activityprovider.ActivityProviderFactory
import billing.validation.PurchaseTransaction
import billing.validation.TransactionValidator.TransactionStatus
import billing.validation.ValidatorFactory
import billing.validation.VerifiedTransactionRepository.VerifiedTransaction
import billing.validation.VerifiedTransactionRepositoryProvider
import com.ralvalor.sdk.billingkit.BillingKit
import event.bus.EventBus
import purchase.PurchaseEventListener

internal class BillingKitImpl(
    private val storeService: BillingService,
    eventBus: EventBus,
    transactionValidatorFactory: ValidatorFactory,
    productDetailsRepositoryFactory: ActivityProviderFactory,
    verifiedTransactionRepositoryFactory: VerifiedTransactionRepositoryProvider,
    private val fakePurchaseActivated: Boolean
) : BillingKit {
    private val purchaseFlowListener: BillingEventDispatcher
    private val purchaseEventListener: PurchaseEventListener
    private val productDetailsApi: ProxyProductDetailsApi
    private val purchaseApi: BillingPurchasedProductsApi
    private val purchaseFlowApi: PurchaseController
    private val initializationApi: InitializationApiImpl
    /**
     * The thread is started before its looper is read: getLooper waits for the looper of a started
     * HandlerThread but returns null if start() has not been called.
     */
    private val workerHandler = HandlerThread("billing-kit-worker").run { start(); Handler(looper) }

    /**
     * Each BillingKit accessor returns the single instance built in init, so every caller shares
     * the same objects and their state.
     */
    override val lifecycle: InitializationApiImpl
        get() = initializationApi

    override val detailsFetcher: ProxyProductDetailsApi
        get() = productDetailsApi

    override val purchaseFlow: PurchaseController
        get() = purchaseFlowApi

    override val purchasesProvider: BillingPurchasedProductsApi
        get() = purchaseApi

    init {
        // This is built first because the two proxies below take it in their constructors. Its
        // graph callback uses productDetailsApi and purchaseApi only when connect() later runs
        // setup on the worker thread, and init has assigned them by then.
        initializationApi = InitializationApiImpl(
            workerHandler,
            object : BillingService {
                // InitializationApiImpl calls initialize on this wrapper, so the kit's purchase
                // and error listeners are registered on the real store straight after it
                // initializes, on the worker thread.
                override fun initialize() {
                    storeService.initialize()
                    storeService.addPurchaseListener(createPurchaseListener())
                    storeService.setErrorListener(createErrorListener())
                }

                // This override and the ones after it pass their arguments to storeService
                // unchanged.
                override fun launchPurchaseFlow(
                    activity: Activity,
                    operationSource: PurchaseSource.UserInitiated
                ) {
                    storeService.launchPurchaseFlow(activity, operationSource)
                }

                override fun queryProductDetails(
                    productIds: Collection<ProductId>,
                    listener: ProductDetailsListener
                ) {
                    storeService.queryProductDetails(productIds, listener)
                }

                override fun addPurchaseListener(listener: PurchaseResultListener) {
                    storeService.addPurchaseListener(listener)
                }

                override fun setErrorListener(listener: ErrorListener) {
                    storeService.setErrorListener(listener)
                }

                override fun queryPurchases(
                    operationSource: OperationSource,
                    listener: QueryResultCallback
                ) {
                    storeService.queryPurchases(operationSource, listener)
                }

                override fun getSubscriptionProducts(
                    allSubscriptionDetails: List<SubscriptionDetails>,
                    verifiedTransactions: Collection<VerifiedTransaction>
                ): List<PurchaseTransaction> {
                    return storeService.getSubscriptionProducts(
                        allSubscriptionDetails,
                        verifiedTransactions
                    )
                }

                override fun getPurchasedSubscriptions(
                    allSubscriptionDetails: List<SubscriptionDetails>,
                    purchases: Collection<PurchaseRequest>
                ): List<PurchaseTransaction> {
                    return storeService.getPurchasedSubscriptions(allSubscriptionDetails, purchases)
                }

            },
            eventBus,
            transactionValidatorFactory,
            productDetailsRepositoryFactory,
            verifiedTransactionRepositoryFactory
        ) { dependencies ->
            productDetailsApi.setProxied(dependencies.productDetailsApiImpl)
            // This runs on the worker thread before the status becomes Initialized, so both
            // proxies hold their targets by the time their initialized checks can pass.
            purchaseApi.install(dependencies.purchasedProductApiImpl)
        }
        purchaseApi = BillingPurchasedProductsApi(initializationApi)
        productDetailsApi = ProxyProductDetailsApi(initializationApi)
        // When fakePurchaseActivated is true the store is never asked to launch a purchase;
        // postPurchaseDelayed supplies the result instead.
        purchaseFlowApi = PurchaseController(workerHandler, eventBus) { activity, operationSource ->
            if (fakePurchaseActivated) {
                postPurchaseDelayed(operationSource)
            } else {
                storeService.launchPurchaseFlow(activity, operationSource)
            }
        }
        purchaseFlowListener = BillingEventDispatcher(eventBus)
        purchaseEventListener = PurchaseEventListener { }
    }

    private fun createPurchaseListener(): PurchaseResultListener {
        return PurchaseResultListener { result: PurchaseFlowResult ->
            dispatchResult(
                result
            )
        }
    }

    private fun createErrorListener(): ErrorListener {
        return ErrorListener { throwable: Throwable -> onError(throwable) }
    }

    @AnyThread
    private fun onError(throwable: Throwable) {
        // Store errors are ignored.
    }

    /**
     * Builds a success for the ordered product from a fake transaction status. A single
     * PurchaseRequest carries that status's token and quantity, and it is dispatched 3500 ms (3.5
     * s) later on the worker thread, as if the store had returned it.
     */
    private fun postPurchaseDelayed(source: PurchaseSource.UserInitiated) {
        workerHandler.postDelayed({
            val productId = source.productOrder.productId
            val status = TransactionStatus.createFake(productId)
            val request = PurchaseRequest(productId, status.token, status.quantity)
            dispatchResult(PurchaseFlowResult.Success(source, listOf(request)))
        }, 3500L)
    }

    /**
     * Error and Canceled reach only the purchase flow controller. Success goes to the
     * purchased-products side first and then to the controller, so the purchase is recorded before
     * the flow is told. Any other result type is dropped.
     */
    private fun dispatchResult(result: PurchaseFlowResult) {
        if (result is PurchaseFlowResult.Error || result is PurchaseFlowResult.Canceled) {
            purchaseFlowApi.onPurchaseResult(result)
            return
        }
        if (result is PurchaseFlowResult.Success) {
            purchaseApi.reportResult(result)
            purchaseFlowApi.onPurchaseResult(result)
        }
    }
}
