/*
 * Purchase listener that ignores the products and only asserts it is off the main looper's thread,
 * with require throwing IllegalArgumentException otherwise.
 */
package app.milevan

import android.os.Looper
import purchased.PurchasedProduct
import com.ralvalor.sdk.billingkit.BillingKit

class NonMainThreadPurchaseListener : BillingKit.PurchasesProvider.PurchasesListener {

    private fun checkNotMainThread() {
        require(Looper.getMainLooper().thread != Thread.currentThread()) { "Require to be on a non-main thread" }
    }

    override fun onPurchasesUpdated(purchasedProducts: List<PurchasedProduct>) {
        checkNotMainThread()
    }
}
