package consent

import android.app.Activity
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentListener

/**
 * The consent manager AdsKit uses when the app gives none: no consent is asked and no form shown.
 */
class DefaultConsentManager : ConsentManager {
    private val listeners = mutableListOf<UserConsentListener>()

    override fun isPrivacyOptionsRequired(): Boolean = false

    override fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit) = onLoadFinished(false)

    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        if (userConsentListener !in listeners) listeners.add(userConsentListener)
    }

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        listeners.remove(userConsentListener)
    }

    override fun tryToShow(hostActivity: Activity, onShown: (Boolean) -> Unit, onNotShown: () -> Unit) = onNotShown()

    override fun showPrivacyOptionsForm(hostActivity: Activity, onFormDismissed: () -> Unit) = onFormDismissed()
}
