/*
 * Runs one user-initiated purchase at a time. A request stores its callback under orderLock,
 * builds a UserInitiated input with a fresh operation id and start time, reports a started event
 * and hands the input to triggerPurchase. The outcome arrives later through onPurchaseResult,
 * which emits a succeeded or failed event for UserInitiated inputs. finishPurchase then posts the
 * mapped PurchaseResult to the stored callback on workerHandler and clears the slot. Until the
 * slot is cleared, every further request is refused with an error.
 */
package app.billing3

import android.app.Activity
import android.os.Handler
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingKit.PurchaseFlow.PurchaseCallback
import com.ralvalor.sdk.billingkit.BillingKit.PurchaseFlow.PurchaseResult
import event.bus.AnyThreadEventListener
import billing.events.OperationEvent
import order.PurchaseOrder
import app.billing4.PurchaseFlowResult
import app.billing4.PurchaseSource.UserInitiated
import java.util.UUID

/**
 * Launches user-initiated purchases through the injected [triggerPurchase] function and
 * completes the pending callback once [onPurchaseResult] receives the flow's result.
 *
 * Single-flight: a second request while one is in flight is answered with an error.
 */
internal class PurchaseController(
    private val workerHandler: Handler,
    private val eventBus: AnyThreadEventListener,
    private val triggerPurchase: (Activity, UserInitiated) -> Unit,
) : BillingKit.PurchaseFlow {
    /**
     * Non-null while a purchase is in flight: set in startPurchase and cleared only in
     * finishPurchase, so this slot is the single-flight gate.
     */
    @GuardedBy("productOrderLock")
    private var pendingCallback: PurchaseCallback? = null
    private val orderLock = Any()

    private fun startPurchase(
        activity: Activity,
        order: PurchaseOrder,
        extraData: Map<String, String>,
        callback: PurchaseCallback,
    ) {
        // The check and the assignment share one lock, so two concurrent requests cannot both see
        // an empty slot; launchPurchase also runs inside it, so triggerPurchase is called while
        // the lock is held.
        synchronized(orderLock) {
            if (pendingCallback != null) {
                // One in-flight purchase operation at a time: reject a second request.
                workerHandler.post { callback.onResult(PurchaseResult.Error) }
                // The stored callback is left untouched, so the purchase already in flight still
                // receives its own result.
                return
            }
            pendingCallback = callback
            launchPurchase(activity, order, extraData)
        }
    }

    private fun launchPurchase(
        activity: Activity,
        order: PurchaseOrder,
        extraData: Map<String, String>,
    ) {
        val input = UserInitiated(
            productOrder = order,
            // Fresh operation id and start time; the same input is reported and handed to the flow.
            sdkOperationId = UUID.randomUUID().toString(),
            startTimeInMillis = System.currentTimeMillis(),
            extraData = extraData,
        )
        // The started event is sent before the flow is triggered, so it precedes any succeeded or
        // failed event carrying the same operation id.
        reportPurchaseStarted(input)
        triggerPurchase(activity, input)
    }

    // BillingKit.PurchaseFlow
    override fun launchPurchaseFlow(
        activity: Activity,
        order: PurchaseOrder,
        callback: PurchaseCallback,
    ) = startPurchase(activity, order, emptyMap(), callback)

    /** Entry point for the pluggable flow's [PurchaseFlowResult]; maps success/cancel/error. */
    fun onPurchaseResult(result: PurchaseFlowResult) {
        // Events are emitted before finishPurchase runs; a result whose input is not UserInitiated
        // skips the event but still completes the pending callback.
        when (result) {
            is PurchaseFlowResult.Success -> {
                handleSuccess(result)
                finishPurchase(Outcome.SUCCESS)
            }

            is PurchaseFlowResult.Canceled -> {
                reportCancellation(result)
                finishPurchase(Outcome.CANCELED)
            }

            is PurchaseFlowResult.Error -> {
                reportPurchaseError(result)
                finishPurchase(Outcome.ERROR)
            }
        }
    }

    private fun reportCancellation(error: PurchaseFlowResult.Canceled) {
        val input = error.input
        if (input is UserInitiated) {
            reportFailure(input, "failed_to_purchase_USER_CANCELED")
        }
    }

    private fun reportPurchaseError(error: PurchaseFlowResult.Error) {
        val input = error.input
        if (input is UserInitiated) {
            // The error code is appended as it stands, so a code of 3 yields the message
            // failed_to_purchase_3.
            reportFailure(input, "failed_to_purchase_${error.errorCode}")
        }
    }

    private fun reportFailure(
        input: UserInitiated,
        errorMessage: String,
    ) {
        // Elapsed time is wall-clock now minus the input's start time: an operation started at
        // 1000 that fails at 1250 reports 250 ms.
        eventBus.onEvent(
            OperationEvent.ProductOperation.ProductOperationFailed(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
                elapsedMsSinceStarted = System.currentTimeMillis() - input.startTimeInMillis,
                sdkErrorMessage = errorMessage,
            ),
        )
    }

    private fun reportPurchaseStarted(input: UserInitiated) {
        eventBus.onEvent(
            OperationEvent.ProductOperation.ProductOperationStarted(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
            ),
        )
    }

    private fun handleSuccess(success: PurchaseFlowResult.Success) {
        val input = success.input
        if (input is UserInitiated) {
            reportPurchaseSucceeded(input, success.purchases)
        }
    }

    private fun reportPurchaseSucceeded(
        input: UserInitiated,
        actualPurchases: List<PurchaseRequest>,
    ) {
        // purchaseToken comes from the first returned purchase whose productId equals the ordered
        // product. With purchases for A and B and an order for B, it is B's token; it is null when
        // nothing matches.
        eventBus.onEvent(
            OperationEvent.ProductOperation.ProductOperationSucceeded(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                extraData = input.extraData,
                elapsedMsSinceStarted = System.currentTimeMillis() - input.startTimeInMillis,
                purchaseToken = actualPurchases
                    .firstOrNull { it.productId == input.productOrder.productId }
                    ?.purchaseToken,
            ),
        )
    }

    @AnyThread
    private fun finishPurchase(outcome: Outcome) {
        synchronized(orderLock) {
            // With no pending callback nothing is posted, but the slot is still cleared. The
            // callback itself runs later on the workerHandler thread, after this lock has been
            // released.
            pendingCallback?.let { callback ->
                workerHandler.post {
                    when (outcome) {
                        Outcome.SUCCESS -> callback.onResult(PurchaseResult.Success)
                        Outcome.CANCELED -> callback.onResult(PurchaseResult.Canceled)
                        Outcome.ERROR -> callback.onResult(PurchaseResult.Error)
                    }
                }
            }
            pendingCallback = null
        }
    }

    private enum class Outcome { SUCCESS, CANCELED, ERROR }
}
