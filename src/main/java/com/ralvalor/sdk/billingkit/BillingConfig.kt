/*
 * Holds the settings the billing module reads. The string values and the Application are looked up
 * on the wrapped AppConfig at every access, while the fake-purchase flag, disabled product types
 * and override parameters are fixed at construction. The constructor is private, so instances come
 * from Builder.build, which copies its set into a list so that later changes to the set do not
 * reach a built config.
 */
package com.ralvalor.sdk.billingkit

import android.app.Application
import app.config2.AppConfig
import billing.validation.ProductType

class BillingConfig private constructor(
    private val baseConfig: AppConfig,
    private val fakePurchaseActivated: Boolean,
    private val disabledProductTypes: List<ProductType>,
    proxyFactory: ProxyFactory?,
    val overrideParameters: OverrideParameters
) {

    val apiKey: String
        get() = baseConfig.appId

    val appSecret: String
        get() = baseConfig.appToken


    val country: String
        get() = baseConfig.appVersionName

    val application: Application
        get() = baseConfig.application

    val storeName: String
        get() = baseConfig.installationId

    fun getProxyFactory(): ProxyFactory? {
        return null
    }

    val sdkVersion: String
        get() = "6.01.00"

    /**
     * Returns a fresh ArrayList copy on each call, so a caller that mutates the result leaves this
     * config unchanged.
     */
    fun getDisabledProductTypes(): List<ProductType> = ArrayList(disabledProductTypes)

    val isFakePurchaseActivated: Boolean
        get() {
            return fakePurchaseActivated
        }

    interface ProxyFactory


    /**
     * True when the base config is not in debug mode; BillingModule adds its thread-checking
     * decorators only when this is false.
     */
    val isSandboxMode: Boolean
        get() {
            return !baseConfig.debug
        }

    class OverrideParameters(
        val offers: Offers?
    ) {
        sealed interface Offers {
            data object NotEligibleToFreeTrial : Offers
            data object EligibleToFreeTrial : Offers
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is OverrideParameters) {
                return false
            }
            val that = other
            if (offers != that.offers) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Null offers hash to 0, which keeps hashCode consistent with equals, where two
            // instances with null offers compare equal.
            val value = offers ?: return 0
            return value.hashCode()
        }

        override fun toString(): String {
            return "OverrideParameters(offers=$offers)"
        }

    }

    class Builder {


        private var fakePurchaseActivated = false

        /**
         * A set, so adding a type twice keeps one entry; mutableSetOf keeps insertion order, and
         * toList in build preserves that order.
         */
        private val disabledProductTypes: MutableSet<ProductType> = mutableSetOf()

        /**
         * Defaults to parameters whose offers value is null.
         */
        private var overrideParameters: OverrideParameters = OverrideParameters(null)

        private val emptyObject = object {}

        fun build(baseConfig: AppConfig): BillingConfig {
            return BillingConfig(
                baseConfig = baseConfig,
                fakePurchaseActivated = fakePurchaseActivated,
                disabledProductTypes = disabledProductTypes.toList(),
                proxyFactory = null,
                overrideParameters = overrideParameters
            )
        }

    }
}
