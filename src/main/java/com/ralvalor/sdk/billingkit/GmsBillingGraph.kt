/*
 * Supplies the GMS-backed pieces that BillingModule looks up by class name and creates through
 * this three-argument constructor; both the class and the constructor carry Keep so that shrinking
 * leaves them in place. All three objects are made once during construction, so each getter
 * returns the same instance on every call.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import androidx.annotation.Keep
import event.bus.AnyThreadEventListener
import purchase.PurchaseJsonCodec
import purchase.TransactionVerifier
import app.billing4.BillingService
import billing.validation.TransactionParser
import billing.validation.TransactionValidatorConverter

@Keep
class GmsBillingGraph @Keep constructor(
    context: Context,
    eventBus: AnyThreadEventListener,
    overrideParameters: BillingConfig.OverrideParameters
) : BillingModule.InternalGraph {

    /**
     * Created first, before the converter and parser, since property initializers run in
     * declaration order.
     */
    private val gmsBillingManager = BillingManagerFactory(
        context = context,
        eventBus = eventBus,
        overrideParameters = overrideParameters
    ).createGmsBillingManager()

    @Keep
    override fun getStoreService(): BillingService = gmsBillingManager

    private val transactionValidatorConverter = TransactionVerifier()

    @Keep
    override fun getTransactionValidatorConverter(): TransactionValidatorConverter {
        return transactionValidatorConverter
    }

    private val verifiedTransactionParser = PurchaseJsonCodec()

    @Keep
    override fun getVerifiedTransactionParser(): TransactionParser {
        return verifiedTransactionParser
    }
}
