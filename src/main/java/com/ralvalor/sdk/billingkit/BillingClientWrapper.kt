/*
 * Wraps a Play Billing BillingClient that an injected factory builds, and forwards
 * acknowledgements, billing flow launches, product detail queries and purchase queries to it.
 * initialize must run first, because every forwarding method reads the client through
 * requireBillingClient. runWhenConnected defers work until the client's setup callback has fired,
 * and it tracks connection state in a flag that the state listener sets and clears. Purchase
 * updates from the client are passed to the mutable listener, which also hears about setup
 * failures as BillingService.ErrorType values.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import androidx.annotation.MainThread
import app.billing4.BillingService
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

internal class BillingClientWrapper(
    private val billingClientFactory: BillingClientFactory,
) {

    /**
     * Null until initialize runs; each call to initialize replaces it with a new client from the
     * factory.
     */
    private var billingClient: BillingClient? = null
    /**
     * Built once at construction and handed to every client the factory makes, so it reads the
     * listener field when an update arrives, not when the client was created.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener = createPurchasesUpdatedListener()
    /**
     * Read on each purchase update and each failed setup; while it is null, updates are dropped
     * and errors go unreported.
     */
    var listener: PurchaseListener? = null

    /**
     * Used by every forwarding method, so calling any of them before initialize throws
     * IllegalStateException.
     */
    private val requireBillingClient: BillingClient
        get() = billingClient ?: throw IllegalStateException("You should set up PlayBillingManager before calling this method")

    /**
     * Set true only by a successful setup callback and cleared only by the disconnect callback;
     * initialize does not reset it.
     */
    private var connected = false

    fun acknowledgePurchase2(
        acknowledgePurchaseParams: AcknowledgePurchaseParams,
        acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener
    ) {
        requireBillingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
            acknowledgePurchaseResponseListener
        )
    }

    fun initialize() {
        this.billingClient = billingClientFactory.createClient(purchasesUpdatedListener)
    }

    /**
     * When connected, the runnable runs at once on the calling thread; otherwise a connection is
     * started and the runnable runs from the setup callback, whether setup succeeded or not.
     */
    fun runWhenConnected(runnable: Runnable) {
        if (connected) {
            runnable.run()
        } else {
            connect(runnable)
        }
    }

    private fun connect(runnable: Runnable?) {
        requireBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                // Only the flag is cleared; nothing reconnects here, so the next runWhenConnected
                // call starts a new connection.
                connected = false
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        connected = true
                        runnable?.run()
                    }
                    else -> {
                        // The runnable still runs after a failed setup so callers are not left waiting.
                        listener?.onError(
                            when (billingResult.responseCode) {
                                // BILLING_UNAVAILABLE maps to SERVICE_UNAVAILABLE, and any other
                                // non-OK code, such as SERVICE_DISCONNECTED, maps to OTHER.
                                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingService.ErrorType.SERVICE_UNAVAILABLE
                                else -> BillingService.ErrorType.OTHER
                            }
                        )
                        runnable?.run()
                    }
                }
            }
        })
    }

    /**
     * Returns only the client's immediate result; the outcome of the purchase arrives later
     * through purchasesUpdatedListener.
     */
    fun launchBillingFlow2(activity: Activity, build: BillingFlowParams): BillingResult =
        requireBillingClient.launchBillingFlow(activity, build)

    fun queryProductDetails(
        params: QueryProductDetailsParams,
        productDetailsResponseListener: ProductDetailsResponseListener
    ) {
        requireBillingClient.queryProductDetailsAsync(params, productDetailsResponseListener)
    }

    fun queryPurchases(
        params: QueryPurchasesParams,
        purchasesResponseListener: PurchasesResponseListener
    ) {
        requireBillingClient.queryPurchasesAsync(params, purchasesResponseListener)
    }

    private fun createPurchasesUpdatedListener(): PurchasesUpdatedListener {
        return PurchasesUpdatedListener { billingResult, purchases ->
            val listenerCopy = listener ?: return@PurchasesUpdatedListener
            listenerCopy.onPurchasesResult(
                responseCode = billingResult.responseCode,
                purchases = purchases ?: emptyList(),
            )
        }
    }

    fun interface BillingClientFactory {
        /**
         * Receives the wrapper's own purchase-update listener, which the built client must report
         * to.
         */
        fun createClient(listener: PurchasesUpdatedListener): BillingClient
    }

    interface PurchaseListener {

        @MainThread
        fun onPurchasesResult(
            responseCode: Int,
            purchases: List<Purchase>,
        )

        /**
         * Called only for a failed connection setup, with the mapped error type.
         */
        fun onError(errorCode: BillingService.ErrorType)
    }
}
