/*
 * A static facade over SolleVikSdk. Getters forward to the SDK. applyScreenConfig copies an
 * AppConfig's fields into SolleVikSdk.initialize. applyDebugParams assigns the SDK's debug
 * parameters. addErrorListener registers with ErrorDispatcher. The only state held here is the
 * constant timeout.
 */
package app.config4

import app.close_action.CloseAction
import app.sdk2.SolleVikSdk
import navigation.layer.LayerNavigationApi
import java.util.concurrent.TimeUnit

class DebugSettings {
    /**
     * Single-method interface, so a lambda can be passed to addErrorListener.
     */
    fun interface ErrorListener {
        fun onError(error: AppError)
    }

    companion object DebugSettingsFacade {
        /**
         * 12 h = 12 × 3,600,000 = 43,200,000 ms, computed once when the companion is loaded.
         */
        private val TWELVE_HOURS_MS = TimeUnit.HOURS.toMillis(12)

        fun getTimeoutMs(): Long = TWELVE_HOURS_MS

        /**
         * Each getter asks SolleVikSdk on every call; this object holds none of these values.
         */
        @JvmStatic
        fun getLoggerSettings(): LayerNavigationApi = SolleVikSdk.layerNavigationApi

        @JvmStatic
        fun getEventStore(): CloseAction = SolleVikSdk.closeAction

        @JvmStatic
        fun getStorage(): ChangeCallback = SolleVikSdk.changeCallback

        /**
         * Arguments are positional, so their order must match the parameter list of initialize.
         */
        @JvmStatic
        fun applyScreenConfig(solleVikConfig: AppConfig) {
            SolleVikSdk
                .initialize(
                    solleVikConfig.baseConfig,
                    solleVikConfig.appCapabilities,
                    solleVikConfig.appPlacementKeyToRequirements,
                    solleVikConfig.imageLoader,
                    solleVikConfig.inAppProductDetailsProvider,
                    solleVikConfig.adsRewardDelegate,
                    solleVikConfig.billingDelegate,
                    solleVikConfig.countryDelegate,
                    solleVikConfig.mobileServicesDelegate,
                    solleVikConfig.listener,
                    solleVikConfig.ledgerDelegate,
                    solleVikConfig.pageContainerCustomUi,
                    solleVikConfig.forceEdgeToEdge,
                    solleVikConfig.accountDelegate,
                )
        }

        @JvmStatic
        fun applyDebugParams(debugParams: DebugParams) {
            // Acts on whatever object SolleVikSdk.debugSettings returns at the time of the call.
            SolleVikSdk
                .debugSettings
                .debugParams = debugParams
        }

        @JvmStatic
        fun addErrorListener(errorListener: ErrorListener) {
            // ErrorDispatcher holds the listeners, not this facade.
            ErrorDispatcher
                .addListener(errorListener)
        }
    }
}
