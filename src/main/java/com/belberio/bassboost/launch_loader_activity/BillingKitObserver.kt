package com.belberio.bassboost.launch_loader_activity

import android.os.Handler
import android.os.Looper
import app.discount.BillingManagerHolder
import com.ralvalor.sdk.billingkit.BillingKit

/**
 * Observer watching the current user ownership state of the application, if they bought the product or not.
 */
class BillingKitObserver {

    private var listener: Listener? = null
    private lateinit var billingKit: BillingKit
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single instance is created so that the same object can be both added and removed.
     */
    private val callback: BillingKit.Lifecycle2.StatusListener = createCallback()

    /**
     * Called when this observer should check if user bought the product or not.
     */
    fun checkBillingStatus() {
        billingKit = BillingManagerHolder.getBillingManager()
        // Only connects from Idle, so repeated calls never reconnect a lifecycle that is
        // connecting or connected.
        if (billingKit.lifecycle.status != BillingKit.Lifecycle2.Status.Idle) return
        billingKit.lifecycle.connect()
    }

    /**
     * Returns `true` if current account owns product, otherwise returns `false`.
     *
     * Always `false` if [checkBillingStatus] not called yet.
     */
    fun isProductOwned(): Boolean {
        return when {
            this::billingKit.isInitialized.not() -> false
            else -> billingKit.lifecycle.status is BillingKit.Lifecycle2.Status.Initialized &&
                billingKit.purchasesProvider.getProductDetails().any { it.isValidated }
        }
    }

    /**
     * Register a callback to be invoked when this observer is finish to check user status.
     *
     * @param listener [Listener]
     */
    fun setListener(listener: Listener?) {
        // billingKit is lateinit, so checkBillingStatus must run before this, or access throws.
        if (listener == this.listener) return
        // The status listener is registered only on the null-to-non-null change. Swapping one
        // non-null listener for another keeps that registration.
        val addCallback = this.listener == null && listener != null
        this.listener = listener
        if (addCallback) {
            billingKit.lifecycle.addStatusListener(callback)
        } else if (listener == null) {
            billingKit.lifecycle.removeStatusListener(callback)
        }
    }

    /* ********************************************************************************************
     *
     * Private methods
     *
     **********************************************************************************************/

    private fun createCallback(): BillingKit.Lifecycle2.StatusListener {
        return BillingKit.Lifecycle2.StatusListener {
            // Delivers onChanged on the main thread. The listener is read when the post runs, so
            // clearing it drops pending notifications.
            handler.post {
                listener?.onChanged()
            }
        }
    }

    // --- INNER CLASSES --- //

    interface Listener {
        fun onChanged()
    }
}
