/*
 * Holds the fixed set of delegates and options that configure the app, and it can only be created
 * through the nested Builder. The Builder starts each delegate from a DefaultDelegates factory and
 * starts capabilities and placement requirements as empty collections. Each setter replaces one
 * field and returns the same Builder, so calls chain and the last call for a field wins. build
 * then adds the two values that have no default, baseConfig and imageLoader, and returns a new
 * AppConfig.
 */
package app.config4

import account.AccountDelegate
import app.billing2.InAppDetailsRepository
import app.customui.CustomUiConfig
import defaults.DefaultDelegates
import ledger.FeatureProvider

/**
 * Because the constructor is private, every instance comes from Builder.build, so baseConfig and
 * imageLoader are always passed in explicitly.
 */
class AppConfig private constructor(
    val baseConfig: app.config2.AppConfig,
    val adsRewardDelegate: Operation,
    val appCapabilities: Set<SdkFormat>,
    val appPlacementKeyToRequirements: Map<String, Set<SdkFeature>>,
    val billingDelegate: BillingClient2,
    val countryDelegate: Hooks,
    val forceEdgeToEdge: Boolean,
    val ledgerDelegate: FeatureProvider,
    val inAppProductDetailsProvider: InAppDetailsRepository,
    val imageLoader: ImageLoader,
    val listener: FlowEventListener,
    val mobileServicesDelegate: StoreProvider,
    val pageContainerCustomUi: CustomUiConfig,
    val accountDelegate: AccountDelegate
) {
    /**
     * Default delegates are created once, when the Builder is constructed. Every AppConfig built
     * from one Builder therefore shares those instances unless a setter replaces them between
     * builds.
     */
    class Builder {
        // Delegates without a setter keep the defaults from DefaultDelegates.
        private var adsRewardDelegate: Operation = DefaultDelegates.adsRewardDelegate()
        private var billingDelegate: BillingClient2 = DefaultDelegates.billingDelegate()
        private var countryDelegate: Hooks = DefaultDelegates.countryDelegate()
        private var forceEdgeToEdge: Boolean = false
        private var ledgerDelegate: FeatureProvider = DefaultDelegates.ledgerDelegate()
        private var inAppProductDetailsProvider: InAppDetailsRepository = DefaultDelegates.inAppProductDetailsProvider()
        private var listener: FlowEventListener = DefaultDelegates.listener()
        private var mobileServicesDelegate: StoreProvider = DefaultDelegates.mobileServicesDelegate()
        private var pageContainerCustomUi: CustomUiConfig = DefaultDelegates.pageContainerCustomUi()
        private var accountDelegate: AccountDelegate = DefaultDelegates.accountDelegate()
        /**
         * With no call to setAppCapabilities, the built config reports no SdkFormat at all.
         */
        private var appCapabilities: Set<SdkFormat> = emptySet()
        /**
         * The default is a fresh map for each Builder, but the setter stores the caller's map
         * reference as given. Later changes the caller makes to a mutable map show through the
         * built config.
         */
        private var appPlacementKeyToRequirements: Map<String, Set<SdkFeature>> = LinkedHashMap()

        fun setAdsRewardDelegate(adsRewardDelegate: Operation): Builder {
            this.adsRewardDelegate = adsRewardDelegate
            return this
        }

        fun setBillingDelegate(billingDelegate: BillingClient2): Builder {
            this.billingDelegate = billingDelegate
            return this
        }

        fun setInAppProductDetailsProvider(inAppProductDetailsProvider: InAppDetailsRepository): Builder {
            this.inAppProductDetailsProvider = inAppProductDetailsProvider
            return this
        }

        fun setCountryDelegate(countryDelegate: Hooks): Builder {
            this.countryDelegate = countryDelegate
            return this
        }

        fun setListener(listener: FlowEventListener): Builder {
            this.listener = listener
            return this
        }

        fun setMobileServicesDelegate(mobileServicesDelegate: StoreProvider): Builder {
            this.mobileServicesDelegate = mobileServicesDelegate
            return this
        }

        fun setAccountDelegate(accountDelegate: AccountDelegate): Builder {
            this.accountDelegate = accountDelegate
            return this
        }

        fun setPageContainerCustomUi(pageContainerCustomUi: CustomUiConfig): Builder {
            this.pageContainerCustomUi = pageContainerCustomUi
            return this
        }

        /**
         * The set is stored by reference, not copied, so the caller's later changes to a mutable
         * set reach this Builder and any config built from it.
         */
        fun setAppCapabilities(appCapabilities: Set<SdkFormat>): Builder {
            this.appCapabilities = appCapabilities
            return this
        }

        fun setAppPlacementKeyToRequirements(appPlacementKeyToRequirements: Map<String, Set<SdkFeature>>): Builder {
            this.appPlacementKeyToRequirements = appPlacementKeyToRequirements
            return this
        }

        /**
         * Options set on the Builder stay in place after build, so one Builder can build several
         * configs that differ only in baseConfig or imageLoader.
         */
        fun build(baseConfig: app.config2.AppConfig, imageLoader: ImageLoader) = AppConfig(
            baseConfig = baseConfig,
            adsRewardDelegate = adsRewardDelegate,
            appCapabilities = appCapabilities,
            appPlacementKeyToRequirements = appPlacementKeyToRequirements,
            billingDelegate = billingDelegate,
            countryDelegate = countryDelegate,
            forceEdgeToEdge = forceEdgeToEdge,
            ledgerDelegate = ledgerDelegate,
            inAppProductDetailsProvider = inAppProductDetailsProvider,
            imageLoader = imageLoader,
            listener = listener,
            mobileServicesDelegate = mobileServicesDelegate,
            pageContainerCustomUi = pageContainerCustomUi,
            accountDelegate = accountDelegate
        )

    }
}
