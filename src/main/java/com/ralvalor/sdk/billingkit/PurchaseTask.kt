/*
 * Runs one user-initiated store purchase from a worker thread and reports its progress as
 * operation events. purchase stamps the start time and publishes a start event. It then blocks on
 * a latch while product details are queried, builds flow parameters, and blocks again while the
 * billing flow is launched on the handler's thread; a failed launch is mapped to an error code and
 * published. The final purchase outcome goes through toResult, which keeps the base class's result
 * and publishes success, failure or cancellation. All events share sessionId and measure elapsed
 * time from startTimeMs, so purchase must run before toResult.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import androidx.annotation.WorkerThread
import app.billing4.PurchaseFlowResult
import app.billing4.PurchaseSource
import billing.events.OperationEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import event.bus.AnyThreadEventListener
import order.InAppOrder
import order.PurchaseOrder
import order.SubscriptionOrder
import purchase.PurchaseOperation
import kotlin.jvm.internal.Ref
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * input carries the order, the SDK operation id and the extra data, which are repeated in every
 * event this task publishes.
 */
internal class PurchaseTask(
    override val input: PurchaseSource.UserInitiated,
    private val billingService: BillingClientWrapper,
    private val mainThreadHandler: Handler,
    private val eventBus: AnyThreadEventListener
) : PurchaseOperation(input = input) {

    /**
     * Epoch milliseconds set when purchase starts; every elapsed value, including those computed
     * in toResult, is the current time minus this field.
     */
    private var startTimeMs: Long = 0

    /**
     * A random id per task, sent as storeServiceOperationId in every event so that the start,
     * failure and success events of one attempt can be matched.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Describes only whether the billing flow could be started; the outcome of the purchase itself
     * is reported later through toResult.
     */
    sealed interface PurchaseResult {
        object Success : PurchaseResult
        data class Error(val errorCode: PurchaseFlowResult.Error.ErrorCode) : PurchaseResult
    }

    private fun buildFlowParams(
        productOrder: PurchaseOrder,
        productDetails: ProductDetails
    ): BillingFlowParams {
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // Only subscription orders carry an offer token; an in-app order is described by its
        // product details alone.
        if (productOrder is SubscriptionOrder) {
            productDetailsParamsBuilder.setOfferToken(productOrder.offerToken)
        }
        val productDetailsParams = productDetailsParamsBuilder.build()

        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
    }

    private fun publishStartEvent() {
        eventBus.onEvent(
            OperationEvent.StoreOperation.StoreOperationStarted(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
                storeServiceOperationId = sessionId
            )
        )
    }

    private fun publishStartFailure(
        elapsedMsSinceStarted: Long,
        error: PurchaseResult.Error
    ) {
        publishFailureEvent(
            elapsedMsSinceStarted = elapsedMsSinceStarted,
            errorMessage = "failed_to_start_${error.errorCode}"
        )
    }

    private fun publishFailureEvent(elapsedMsSinceStarted: Long, errorMessage: String) {
        eventBus.onEvent(
            OperationEvent.StoreOperation.StoreOperationFailed(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
                storeServiceOperationId = sessionId,
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                storeServiceErrorMessage = errorMessage
            )
        )
    }

    private fun publishPurchaseFailure(
        elapsedMsSinceStarted: Long,
        error: PurchaseFlowResult.Error
    ) {
        publishFailureEvent(
            elapsedMsSinceStarted = elapsedMsSinceStarted,
            errorMessage = "failed_to_purchase_${error.errorCode}"
        )
    }

    private fun publishPurchaseSuccess(
        elapsedMsSinceStarted: Long,
        purchases: List<Purchase>?
    ) {
        // Takes the first purchase whose product list contains this order's product id; a null
        // list or no match leaves purchaseToken null in the event.
        val relevantPurchase =
            purchases?.firstOrNull { it.products.contains(input.productOrder.productId.value) }
        eventBus.onEvent(
            OperationEvent.StoreOperation.StoreOperationSucceeded(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
                storeServiceOperationId = sessionId,
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                purchaseToken = relevantPurchase?.purchaseToken
            )
        )
    }

    private fun launchBillingFlow(
        billingService: BillingClientWrapper,
        hostActivity: Activity,
        params: BillingFlowParams
    ): BillingResult {
        // The holder and the latch hand the launch result from the handler's thread back to the
        // waiting thread; countDown runs after the assignment, so the read after await sees the
        // value.
        val resultRef = Ref.ObjectRef<BillingResult?>()
        val latch = CountDownLatch(1)

        mainThreadHandler.post {
            resultRef.element = billingService.launchBillingFlow2(
                activity = hostActivity,
                build = params
            )
            latch.countDown()
        }

        // Blocks until the posted block has run, so this must not be called on the handler's own
        // thread, or it would wait forever.
        latch.await()
        return resultRef.element!!
    }

    private fun queryProductDetails(
        billingService: BillingClientWrapper,
        productOrder: PurchaseOrder
    ): ProductDetails? {
        val productId = productOrder.productId.value
        val productType = when (productOrder) {
            is InAppOrder -> BillingClient.ProductType.INAPP
            is SubscriptionOrder -> BillingClient.ProductType.SUBS
        }
        val queryProductDetailsProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(queryProductDetailsProduct))
            .build()

        val result = arrayListOf<ProductDetails>()
        val latch = CountDownLatch(1)

        // The response code in the callback is ignored; the returned list is copied into result,
        // and the latch then releases the waiting caller.
        billingService.queryProductDetails(params) { _, productDetailsResult ->
            result += productDetailsResult.productDetailsList
            latch.countDown()
        }

        latch.await()
        // Returns null when no returned detail has this product id, which purchase reports as
        // failed_to_query_product_details.
        return result.firstOrNull { productDetail -> productDetail.productId == productId }
    }

    override fun toResult(
        responseCode: Int,
        purchases: List<Purchase>?
    ): PurchaseFlowResult {
        // The base class decides the outcome, and this override only publishes the matching event.
        val result = super.toResult(responseCode, purchases)
        val elapsedMsSinceStarted = System.currentTimeMillis() - startTimeMs
        // Each outcome publishes exactly one event. Success carries the matching purchase token,
        // an error is reported as failed_to_purchase_ plus its code, and a cancellation is
        // reported as a failure with a fixed USER_CANCELED message.
        when (result) {
            is PurchaseFlowResult.Success -> publishPurchaseSuccess(
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                purchases = purchases
            )

            is PurchaseFlowResult.Error -> publishPurchaseFailure(
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                error = result
            )

            is PurchaseFlowResult.Canceled -> publishFailureEvent(
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                errorMessage = "failed_to_purchase_USER_CANCELED"
            )
        }
        return result
    }

    /**
     * @param hostActivity activity that hosts the billing flow
     * @return result of the launchBillingFlow call
     */
    @WorkerThread
    fun purchase(hostActivity: Activity): PurchaseResult {
        // The clock starts before the start event and the details query, so every later elapsed
        // value includes the time spent on the query.
        startTimeMs = System.currentTimeMillis()
        publishStartEvent()

        val productDetails = queryProductDetails(
            billingService = billingService,
            productOrder = input.productOrder
        )
        // With no details the flow cannot be built, so the attempt ends here with an UNSPECIFIED
        // error and no launch.
        if (productDetails == null) {
            val elapsedMsSinceStarted = System.currentTimeMillis() - startTimeMs
            publishFailureEvent(
                elapsedMsSinceStarted = elapsedMsSinceStarted,
                errorMessage = "failed_to_query_product_details"
            )
            return PurchaseResult.Error(
                errorCode = PurchaseFlowResult.Error.ErrorCode.UNSPECIFIED
            )
        }
        val purchaseFlowParams = buildFlowParams(
            productOrder = input.productOrder,
            productDetails = productDetails
        )
        val responseCode = launchBillingFlow(
            billingService,
            hostActivity,
            purchaseFlowParams
        ).responseCode
        // For example, ITEM_ALREADY_OWNED becomes Error(ITEM_ALREADY_OWNED) and publishes
        // failed_to_start_ followed by that code. Any code other than the three listed maps to
        // UNSPECIFIED.
        val result = when (responseCode) {
            BillingClient.BillingResponseCode.OK -> PurchaseResult.Success
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> PurchaseResult.Error(
                errorCode = PurchaseFlowResult.Error.ErrorCode.ITEM_ALREADY_OWNED
            )
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> PurchaseResult.Error(
                errorCode = PurchaseFlowResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE
            )
            else -> PurchaseResult.Error(
                errorCode = PurchaseFlowResult.Error.ErrorCode.UNSPECIFIED
            )
        }
        // A successful launch publishes nothing here; its success event comes only from toResult.
        if (result is PurchaseResult.Error) {
            val elapsedMsSinceStarted = System.currentTimeMillis() - startTimeMs
            publishStartFailure(elapsedMsSinceStarted, result)
        }
        return result
    }
}
