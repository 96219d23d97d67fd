package consent

import android.app.Activity
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentListener

/**
 * The consent manager AdsKit uses when the app gives none: no consent is asked and no form shown.
 */
class DefaultConsentManager : ConsentManager {
    override fun isPrivacyOptionsRequired(): Boolean = false

    override fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit) = onLoadFinished(false)

    // No consent is asked, so a listener would never be told anything.
    override fun addUserConsentListener(userConsentListener: UserConsentListener) {}

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {}

    override fun tryToShow(hostActivity: Activity, onShown: (Boolean) -> Unit, onNotShown: () -> Unit) = onNotShown()

    override fun showPrivacyOptionsForm(hostActivity: Activity, onFormDismissed: () -> Unit) = onFormDismissed()
}
