/*
 * Fronts a TransactionTracker that is installed later. Product queries and purchase results are
 * forwarded to that tracker, and its purchase updates are fanned out to the listeners registered
 * here. install must run before getProductDetails or reportResult, which otherwise throw
 * IllegalStateException. getProductDetails also requires the initialization status to count as
 * initialized.
 */
package app.billing3

import com.ralvalor.sdk.billingkit.BillingKit
import app.billing4.PurchaseFlowResult
import java.util.concurrent.CopyOnWriteArrayList
import purchased.PurchasedProduct

class BillingPurchasedProductsApi internal constructor(private val initializationApi: InitializationApiImpl) :
    BillingKit.PurchasesProvider {
    private val listeners: CopyOnWriteArrayList<BillingKit.PurchasesProvider.PurchasesListener> = CopyOnWriteArrayList()

    @Volatile
    private var proxied: TransactionTracker? = null

    private fun checkInitialized() {
        val status = initializationApi.status
        check(BillingKit.Lifecycle2.Status.predicates.isInitialized(status)) { "InitializationApi is not initialized. Found $status" }
    }

    private fun bindProxied(proxied: TransactionTracker) {
        proxied.addPurchasesListener { purchasedProducts: List<PurchasedProduct> -> notifyListeners(purchasedProducts) }
    }

    private fun notifyListeners(purchasedProducts: List<PurchasedProduct>) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onPurchasesUpdated(purchasedProducts)
            }
        }
    }

    private fun requireProxied(): TransactionTracker {
        return checkNotNull(proxied) { "Proxied BillingKitPurchasedProductApiImpl not installed yet." }
    }

    override fun getProductDetails(): List<PurchasedProduct> {
        checkInitialized() // To trigger exception if missing initialization.
        return requireProxied().getProductDetails()
    }

    override fun addPurchasesListener(listener: BillingKit.PurchasesProvider.PurchasesListener) {
        // Adding the same listener twice keeps only one entry.
        synchronized(listeners) { if (!listeners.contains(listener)) listeners.add(listener) }
    }

    fun reportResult(result: PurchaseFlowResult.Success) {
        requireProxied().onTransactionsReceived(result)
    }

    /**
     * The forwarding listener is attached before the tracker is published in the volatile field,
     * so updates are already wired by the time calls can reach it. Installing a second tracker
     * leaves forwarding from the first one in place.
     */
    internal fun install(proxied: TransactionTracker) {
        bindProxied(proxied)
        this.proxied = proxied
    }
}
