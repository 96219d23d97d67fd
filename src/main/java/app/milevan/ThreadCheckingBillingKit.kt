/*
 * Wraps another BillingKit and forwards each call to it, checking that asynchronous results arrive
 * off the main thread. Product-details queries and the purchase flow wrap the caller's callback so
 * the check runs before it is invoked. Purchases reads and listener registration are passed
 * straight through unchecked, and the lifecycle is the wrapped kit's own object. The delegates are
 * inner classes so they reach the proxied kit through the outer instance.
 */
package app.milevan

import android.app.Activity
import android.os.Looper
import android.util.Log
import androidx.annotation.AnyThread
import details.ProductDetails
import products.ProductId
import order.PurchaseOrder
import purchased.PurchasedProduct
import com.ralvalor.sdk.billingkit.BillingKit

class ThreadCheckingBillingKit(private val proxied: BillingKit) : BillingKit {

    private val skuDetailsDelegate: SkuDetailsDelegate = SkuDetailsDelegate()
    private val purchasesDelegate: PurchasesDelegate = PurchasesDelegate()
    private val purchaseFlowDelegate: PurchaseFlowDelegate = PurchaseFlowDelegate()

    override val detailsFetcher: BillingKit.ProductDetailsFetcher
        get() = skuDetailsDelegate

    override val purchasesProvider: BillingKit.PurchasesProvider
        get() = purchasesDelegate

    /**
     * The lifecycle is not wrapped, so its status listeners get no thread check from this class.
     */
    override val lifecycle: BillingKit.Lifecycle2
        get() = proxied.lifecycle

    override val purchaseFlow: BillingKit.PurchaseFlow
        get() = purchaseFlowDelegate

    /**
     * Compares the main looper's thread with the current one and, on a match, logs under
     * "ThreadChecker" before throwing on the thread that delivered the result.
     */
    private fun checkNotMainThread() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            val e = IllegalStateException(
                "Expecting to be called on a non-main " +
                        "thread. Was called on " + Thread.currentThread()
            )
            Log.e("ThreadChecker", "Threading error", e)
            throw e
        }
    }

    /**
     * Returns a new callback so the check runs each time the proxied fetcher reports a result.
     */
    private fun threadCheckedSkuCallback(
        callback: BillingKit.ProductDetailsFetcher.DetailsCallback
    ): BillingKit.ProductDetailsFetcher.DetailsCallback {
        return BillingKit.ProductDetailsFetcher.DetailsCallback { result ->
            checkNotMainThread()
            // Reached only after the check passes, so a result delivered on the main thread never
            // gets here.
            callback.onResult(result)
        }
    }

    private fun threadCheckedPurchaseCallback(
        callback: BillingKit.PurchaseFlow.PurchaseCallback
    ): BillingKit.PurchaseFlow.PurchaseCallback {
        return BillingKit.PurchaseFlow.PurchaseCallback { result ->
            checkNotMainThread()
            callback.onResult(result)
        }
    }

    private inner class SkuDetailsDelegate : BillingKit.ProductDetailsFetcher {

        @AnyThread
        override fun getProductDetails(): List<ProductDetails> {
            // A synchronous getter has no callback, so it gets no check and may be called from any
            // thread.
            return proxied.detailsFetcher.getProductDetails()
        }

        override fun queryProductDetails(
            ids: List<ProductId>, callback: BillingKit.ProductDetailsFetcher.DetailsCallback
        ) {
            proxied.detailsFetcher.queryProductDetails(
                ids, threadCheckedSkuCallback(callback)
            )
        }
    }

    private inner class PurchasesDelegate : BillingKit.PurchasesProvider {

        @AnyThread
        override fun getProductDetails(): List<PurchasedProduct> {
            return proxied.purchasesProvider.getProductDetails()
        }

        @AnyThread
        override fun addPurchasesListener(listener: BillingKit.PurchasesProvider.PurchasesListener) {
            // The listener is registered as given, without a check wrapper.
            proxied.purchasesProvider.addPurchasesListener(listener)
        }
    }

    private inner class PurchaseFlowDelegate : BillingKit.PurchaseFlow {
        override fun launchPurchaseFlow(
            activity: Activity,
            order: PurchaseOrder,
            callback: BillingKit.PurchaseFlow.PurchaseCallback
        ) {
            proxied.purchaseFlow.launchPurchaseFlow(
                activity, order, threadCheckedPurchaseCallback(callback)
            )
        }
    }
}
