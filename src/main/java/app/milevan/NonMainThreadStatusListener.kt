/*
 * Status listener that ignores the new status and only checks the thread, with require throwing
 * IllegalArgumentException when run on the main looper's thread.
 */
package app.milevan

import android.os.Looper
import com.ralvalor.sdk.billingkit.BillingKit

class NonMainThreadStatusListener : BillingKit.Lifecycle2.StatusListener {
    private fun checkNotMainThread() {
        require(Looper.getMainLooper().thread != Thread.currentThread()) { "Require to be on a non main thread" }
    }

    override fun onStatusChanged(newStatus: BillingKit.Lifecycle2.Status) {
        checkNotMainThread()
    }
}
