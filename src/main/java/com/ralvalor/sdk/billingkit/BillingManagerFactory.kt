package com.ralvalor.sdk.billingkit

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ralvalor.sdk.billingkit.BillingConfig.OverrideParameters
import event.bus.AnyThreadEventListener

/**
 * Responsible of creating a [GmsBillingManager].
 *
 * @param context [Context] instance used to create a [BillingClient] instance.
 * @param eventBus instance passed to the created [GmsBillingManager].
 * @param overrideParameters instance passed to the created [GmsBillingManager].
 */
internal class BillingManagerFactory(
    context: Context,
    private val eventBus: AnyThreadEventListener,
    private val overrideParameters: OverrideParameters
) {

    /**
     * Keeping the application context means the BillingClient does not hold on to a caller's
     * Activity.
     */
    private val appContext = context.applicationContext

    private fun createPendingPurchasesParams(): PendingPurchasesParams {
        // Pending purchases are allowed for one-time products only. Prepaid subscription plans are
        // not enabled here.
        return PendingPurchasesParams
            .newBuilder()
            .enableOneTimeProducts()
            .build()
    }

    fun createGmsBillingManager(): GmsBillingManager {
        // BillingClientWrapper creates the client through this factory so it can pass in its own
        // PurchasesUpdatedListener.
        val clientFactory = object : BillingClientWrapper.BillingClientFactory {
            override fun createClient(callback: PurchasesUpdatedListener): BillingClient {
                return BillingClient
                    .newBuilder(appContext)
                    .setListener(callback)
                    .enablePendingPurchases(createPendingPurchasesParams())
                    .build()
            }
        }

        val coreManager = BillingClientWrapper(clientFactory)
        return GmsBillingManager(coreManager, eventBus, overrideParameters)
    }
}
