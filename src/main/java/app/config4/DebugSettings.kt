package app.config4

import actions.CloseAction
import app.sdk2.SolleVikSdk
import browser.BrowserStore
import java.util.concurrent.TimeUnit

class DebugSettings {
    fun interface ErrorListener {
        fun onError(error: AppError)
    }

    companion object DebugSettingsFacade {
        /**
         * 12 hours is 43,200,000 ms.
         */
        private val TWELVE_HOURS_MS = TimeUnit.HOURS.toMillis(12)

        /**
         * A fixed value that no setting here changes.
         */
        fun getTimeoutMs(): Long = TWELVE_HOURS_MS

        /**
         * Each getter asks SolleVikSdk on every call; this object holds none of these values.
         */
        @JvmStatic
        fun getLoggerSettings(): BrowserStore = SolleVikSdk.getBrowserStore()

        @JvmStatic
        fun getEventStore(): CloseAction = SolleVikSdk.getDownloadStore()

        @JvmStatic
        fun getStorage(): ChangeCallback = SolleVikSdk.getChangeCallback()

        /**
         * Arguments are positional, so their order must match the parameter list of configure.
         */
        @JvmStatic
        fun applyScreenConfig(solleVikConfig: AppConfig) {
            SolleVikSdk
                .configure(
                    solleVikConfig.getBaseConfig(),
                    solleVikConfig.getAppCapabilities(),
                    solleVikConfig.getAppPlacementKeyToRequirements(),
                    solleVikConfig.getImageLoader(),
                    solleVikConfig.getInAppProductDetailsProvider(),
                    solleVikConfig.getAdsRewardDelegate(),
                    solleVikConfig.getBillingDelegate(),
                    solleVikConfig.getCountryDelegate(),
                    solleVikConfig.getMobileServicesDelegate(),
                    solleVikConfig.getListener(),
                    solleVikConfig.getLedgerDelegate(),
                    solleVikConfig.getPageContainerCustomUi(),
                    solleVikConfig.getForceEdgeToEdge(),
                    solleVikConfig.getAccountDelegate(),
                )
        }

        @JvmStatic
        fun applyDebugParams(debugParams: DebugParams) {
            // The listener is looked up on each call rather than kept here.
            SolleVikSdk
                .getListener()
                .setDebugParams(debugParams)
        }

        @JvmStatic
        fun addErrorListener(errorListener: ErrorListener) {
            // Listeners are added to the error dispatcher; this object keeps no list of them.
            SolleVikSdk
                .getErrorDispatcher()
                .addListener(errorListener)
        }
    }
}
