/*
 * Builds a FilterEvaluator whose leaf keys are answered from live SDK state. createFilter wraps a
 * KeyMatcher in CompositeFilterEvaluator. Four keys come from string resources and are compared by
 * exact equality. Ledger-feature keys and "ds_state " keys are recognised by prefix, and any other
 * key is false. The context and settings are captured when this object is created, the other
 * services when the matcher is built. Each check queries them at match time.
 */
package app.filter

import account.AccountDelegate.AccountState
import app.billing.ProductFilter
import app.billing2.InAppProductId
import ledger.FeatureProvider
import app.sdk2.SolleVikSdk
import billing.store.AndroidStoreDetector
import com.ralvalor.android.sdk.dynamic_screen.R

class SolleVikFilters {
    private val context = SolleVikSdk.context
    private val settings = SolleVikSdk.inputManager

    /**
     * Resolved once at construction, so the matcher compares incoming keys against these fixed
     * strings.
     */
    private val subscriptionKey = context.getString(R.string.a)
    private val trialKey = context.getString(R.string.b)
    private val permissionKey = context.getString(R.string.d)
    private val introOfferKey = context.getString(R.string.c)

    fun createFilter(): FilterEvaluator {
        return CompositeFilterEvaluator(buildKeyMatcher())
    }

    private fun buildKeyMatcher(): CompositeFilterEvaluator.KeyMatcher {
        val accountDelegate = SolleVikSdk.accountDelegate
        val inAppRepository = SolleVikSdk.inAppProductDetailsProvider
        val featureProvider: FeatureProvider = SolleVikSdk.featureProvider

        return object : CompositeFilterEvaluator.KeyMatcher {

            private fun matchesSetting(key: String): Boolean {
                return settings.getBoolean(key)
            }

            private fun matchesFeature(key: String): Boolean {
                // True when at least one catalog feature satisfies the key's predicate. A
                // malformed descriptor throws from LedgerFeatureFilter.
                return LedgerFeatureFilter.filterFeatures(key, featureProvider.getCatalog().features).isNotEmpty()
            }

            private fun matchesAndroidPurchase(): Boolean {
                return AndroidStoreDetector.hasAndroidPurchase()
            }

            private fun matchesAccountState(): Boolean {
                return when (val s = accountDelegate.accountState) {
                    is AccountState.Active -> s.hasAccess
                    is AccountState.Inactive -> false
                }
            }

            private fun matchesIntroOffer(): Boolean {
                // Throws when no flow is current, so intro-offer keys can only be evaluated while
                // a navigation flow exists.
                val page = SolleVikSdk.layerNavigationApi.currentFlow
                    ?: throw IllegalStateException("No layer navigation flow when computing intro offer eligibility.")

                return ProductFilter.hasFreeOffer(
                    page.pageContainer.availableSkus.map(::InAppProductId),
                    inAppRepository
                )
            }

            /**
             * Unlike matchesAccountState, an Active account matches here even without access.
             */
            private fun isNotInactive(): Boolean {
                return accountDelegate.accountState !is AccountState.Inactive
            }

            /**
             * Resource keys are compared before the prefix checks. For example, "ds_state foo"
             * reads the boolean setting "foo".
             */
            override fun matchesKey(key: String): Boolean {
                return when {
                    key == subscriptionKey -> isNotInactive()
                    key == trialKey -> matchesAccountState()
                    key == permissionKey -> matchesAndroidPurchase()
                    key == introOfferKey -> matchesIntroOffer()
                    LedgerFeatureFilter.isLedgerFeatureKey(key) -> matchesFeature(key)
                    key.startsWith("ds_state ") -> matchesSetting(key.substringAfter("ds_state "))
                    else -> false
                }
            }
        }
    }
}
