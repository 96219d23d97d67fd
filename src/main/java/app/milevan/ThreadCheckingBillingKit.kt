package app.milevan

import android.app.Activity
import android.os.Looper
import android.util.Log
import androidx.annotation.AnyThread
import app.billingmodel.ProductDetails2
import app.billingmodel.ProductId
import app.billingmodel.PurchaseOrder
import app.billingmodel.PurchasedProduct
import com.ralvalor.sdk.billingkit.BillingKit

/**
 * Forwards to the proxied kit, but the details and purchase callbacks fail if they are delivered
 * on the main thread.
 */
class ThreadCheckingBillingKit(private val proxied: BillingKit) : BillingKit {

    private val skuDetailsDelegate: SkuDetailsDelegate = SkuDetailsDelegate()
    private val purchasesDelegate: PurchasesDelegate = PurchasesDelegate()
    private val purchaseFlowDelegate: PurchaseFlowDelegate = PurchaseFlowDelegate()

    override fun getDetailsFetcher(): BillingKit.ProductDetailsFetcher {
        return skuDetailsDelegate
    }

    override fun getPurchasesProvider(): BillingKit.PurchasesProvider {
        return purchasesDelegate
    }

    /**
     * Passed through unwrapped, so lifecycle calls and their listeners get no thread check.
     */
    override fun getLifecycle(): BillingKit.Lifecycle2 {
        return proxied.lifecycle
    }

    override fun getPurchaseFlow(): BillingKit.PurchaseFlow {
        return purchaseFlowDelegate
    }

    /**
     * Logs before throwing, so the error is recorded even if the caller swallows it.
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

    private fun threadCheckedSkuCallback(
        callback: BillingKit.ProductDetailsFetcher.DetailsCallback
    ): BillingKit.ProductDetailsFetcher.DetailsCallback {
        // The check runs before forwarding, so the original callback never runs on the main
        // thread.
        return BillingKit.ProductDetailsFetcher.DetailsCallback { result ->
            checkNotMainThread()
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

        /**
         * Only the query callback is checked; this synchronous read may run on any thread.
         */
        @AnyThread
        override fun getProductDetails(): List<ProductDetails2> {
            return proxied.detailsFetcher.productDetails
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
            return proxied.purchasesProvider.productDetails
        }

        /**
         * The listener is registered unwrapped, so its callbacks are not thread-checked here.
         */
        @AnyThread
        override fun addPurchasesListener(listener: BillingKit.PurchasesProvider.PurchasesListener) {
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
