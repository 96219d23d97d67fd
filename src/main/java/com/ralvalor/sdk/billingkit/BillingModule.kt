/*
 * Assembles the billing kit. Construction creates one event bus and then, by reflection, the
 * GmsBillingGraph that supplies the store service, transaction converter and parser; if that class
 * cannot be found, the constructor throws IllegalStateException. The billingKit property builds a
 * BillingKitImpl on first access under a lock. It passes factories for validators, activity
 * providers and verified-transaction repositories rather than finished objects, and may wrap the
 * result in thread-checking decorators. Later reads return the same kit.
 */
package com.ralvalor.sdk.billingkit

import activityprovider.ActivityProvider
import activityprovider.ActivityProviderFactory
import activityprovider.DefaultActivityProvider
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import app.config2.BaseConfigBuilder
import app.billing3.Base64XorCodec
import app.billing3.BillingKitImpl
import app.billing3.DeviceModelNameProvider
import app.milevan.NonMainThreadPurchaseListener
import app.milevan.NonMainThreadStatusListener
import app.milevan.ThreadCheckingBillingKit
import event.bus.AnyThreadEventListener
import event.bus.EventBus
import event.bus.EventBusImpl
import app.network.HttpClientHolder
import okhttp3.OkHttpClient
import app.billing4.BillingService
import billing.validation.FilteredTransactionValidator
import billing.validation.NoOpTransactionValidator
import billing.validation.ServerTransactionValidator
import billing.validation.SharedPreferencesRepository
import billing.validation.TransactionParser
import billing.validation.TransactionValidatorConverter
import billing.validation.ValidatorFactory
import billing.validation.VerifiedTransactionRepository
import billing.validation.VerifiedTransactionRepositoryProvider
import java.lang.reflect.InvocationTargetException

class BillingModule constructor(
    private val config: BillingConfig,
    private val httpClient: OkHttpClient
) {

    /**
     * Uses the shared HttpClientHolder client for the server validator.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    constructor(config: BillingConfig) : this(
        config = config,
        httpClient = HttpClientHolder.client
    )

    /**
     * Null until the first billingKit read; it is only read and written inside the synchronized
     * getter.
     */
    private var kit: BillingKit? = null

    private val eventBus: EventBus = EventBusImpl()

    /**
     * Must stay declared after eventBus: property initializers run in order, and the graph
     * receives the same bus instance that createKit later hands to BillingKitImpl.
     */
    private val graph: InternalGraph =
        createGraph(config.application, eventBus, config.overrideParameters)

    /**
     * Only the store service is fetched now; validators, activity providers and repositories are
     * made whenever BillingKitImpl invokes the factories.
     */
    private fun createKit(): BillingKit {
        val application = config.application
        val fakePurchaseActivated = config.isFakePurchaseActivated
        return BillingKitImpl(
            storeService = graph.getStoreService(),
            eventBus = eventBus,
            transactionValidatorFactory = createVerifier(),
            productDetailsRepositoryFactory = createActivityProvider(),
            verifiedTransactionRepositoryFactory = createRepository(application),
            fakePurchaseActivated = fakePurchaseActivated
        )
    }

    private fun createActivityProvider(): ActivityProviderFactory {
        return ActivityProviderFactory { createDefaultActivityProvider() }
    }

    private fun createRepository(application: Application): VerifiedTransactionRepositoryProvider {
        return object : VerifiedTransactionRepositoryProvider {
            /**
             * A custom getter with no backing field, so every read builds a new
             * SharedPreferencesRepository over the same preferences file and calls
             * BaseConfigBuilder.install again.
             */
            override val repository get() = createVerifiedPurchaseRepository(
                context = application,
                verifiedTransactionParser = graph.getVerifiedTransactionParser()
            )
        }
    }

    private fun createVerifier(): ValidatorFactory {
        // Runs once per repository passed in. Each call builds a new server validator bound to
        // that repository, reads a fresh copy of the disabled product types, and hands both
        // validators and that list to FilteredTransactionValidator.
        return ValidatorFactory { purchaseRepository: VerifiedTransactionRepository ->

            val serverTransactionValidator = ServerTransactionValidator(
                billingConfig = config,
                okHttpClient = httpClient,
                purchaseRepository,
                transactionValidatorConverter = graph.getTransactionValidatorConverter()
            )

            val disabledProductTypes = config.getDisabledProductTypes()

            return@ValidatorFactory FilteredTransactionValidator(
                proxiedValidator = serverTransactionValidator,
                noOpValidator = NoOpTransactionValidator(),
                transactionValidationDisabled = disabledProductTypes
            )
        }
    }

    private fun createDefaultActivityProvider(): ActivityProvider {
        return DefaultActivityProvider()
    }

    private fun createVerifiedPurchaseRepository(
        context: Context,
        verifiedTransactionParser: TransactionParser
    ): VerifiedTransactionRepository {
        BaseConfigBuilder.install(context = context)
        val filename = SHARED_PREFERENCES_FILE_NAME
        // MODE_PRIVATE restricts the file to this app.
        val sharedPreferences = context.getSharedPreferences(
            filename,
            Context.MODE_PRIVATE
        )
        // The device model name serves as the key that XorStringCodec receives on each encode and
        // decode call.
        val xorKey = DeviceModelNameProvider.deviceModelName
        val encodedDecoder = XorStringCodec()
        return SharedPreferencesRepository(
            sharedPreferences = sharedPreferences,
            xorKey = xorKey,
            stringAddOn = encodedDecoder,
            verifiedTransactionParser = verifiedTransactionParser
        )
    }

    interface InternalGraph {
        @Keep
        fun getStoreService(): BillingService

        @Keep
        fun getTransactionValidatorConverter(): TransactionValidatorConverter

        @Keep
        fun getVerifiedTransactionParser(): TransactionParser
    }

    /**
     * Holds no state: the key arrives with every call, and both directions delegate to
     * Base64XorCodec.
     */
    class XorStringCodec internal constructor() :
        SharedPreferencesRepository.StringCipher {
        override fun decode(value: String, xorKey: String): String =
            Base64XorCodec.decryptXor(value, key = xorKey)

        override fun encode(value: String, xorKey: String): String =
            Base64XorCodec.encryptXor(value, key = xorKey)

    }

    /**
     * Listeners are registered on the wrapper rather than the inner kit, and the caller stores the
     * wrapper in place of the original.
     */
    private fun withDecorators(billingKit: BillingKit): BillingKit {
        val wrap: BillingKit = ThreadCheckingBillingKit(proxied = billingKit)
        wrap.lifecycle.addStatusListener(NonMainThreadStatusListener())
        wrap.purchasesProvider.addPurchasesListener(NonMainThreadPurchaseListener())
        return wrap
    }

    private fun createGraph(
        context: Context,
        eventBus: AnyThreadEventListener,
        overrideParameters: BillingConfig.OverrideParameters
    ): InternalGraph {

        // The return inside let leaves createGraph, so the throw below runs only when the class is
        // not on the classpath.
        loadClassOrNull("com.ralvalor.sdk.billingkit.GmsBillingGraph")?.let { clazz ->
            return instantiateGraph(clazz, context, eventBus, overrideParameters)
        }

        throw IllegalStateException(
            "Your application should depends on GMS implementation of billing-kit"
        )
    }

    private fun instantiateGraph(
        clazz: Class<*>,
        context: Context,
        eventBus: AnyThreadEventListener,
        overrideParameters: BillingConfig.OverrideParameters
    ): InternalGraph {
        try {
            // Requires a public constructor taking exactly Context, AnyThreadEventListener and
            // OverrideParameters. Exceptions thrown inside that constructor arrive as
            // InvocationTargetException and, like the other reflection failures, are rethrown as
            // IllegalStateException.
            val billingModule = clazz.getConstructor(
                Context::class.java,
                AnyThreadEventListener::class.java,
                BillingConfig.OverrideParameters::class.java
            ).newInstance(context, eventBus, overrideParameters)
            // A class that does not implement InternalGraph fails here with ClassCastException,
            // which none of the catch blocks handle.
            return billingModule as InternalGraph
        } catch (e: NoSuchMethodException) {
            throw IllegalStateException(e)
        } catch (e: IllegalAccessException) {
            throw IllegalStateException(e)
        } catch (e: InstantiationException) {
            throw IllegalStateException(e)
        } catch (e: InvocationTargetException) {
            throw IllegalStateException(e)
        }
    }

    private fun loadClassOrNull(name: String): Class<*>? {
        return try {
            // Class.forName also initializes the class; only ClassNotFoundException is turned into
            // null.
            Class.forName(name)
        } catch (clsfne: ClassNotFoundException) {
            null
        }
    }

    val billingKit: BillingKit
        get() = synchronized(this@BillingModule) {
            if (kit == null) {
                this.config.getProxyFactory()
                kit = this.createKit()
                // Thread-checking decorators are only added when the base config is in debug mode
                if (!this.config.isSandboxMode) {
                    // kit is non-null here because createKit has just assigned it.
                    kit = this.withDecorators(kit!!)
                }
            }
            kit!!
        }

    companion object {

        private const val SHARED_PREFERENCES_FILE_NAME = "billingkit_verified_purchased_product"
    }
}
