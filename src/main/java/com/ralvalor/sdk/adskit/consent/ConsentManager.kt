package com.ralvalor.sdk.adskit.consent

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import org.json.JSONException

/**
 * Contract for loading the consent requirement, showing the consent form and the privacy options
 * form, and notifying consent listeners.
 */
public interface ConsentManager {

    /**
     * Checks whether the privacy options are required.
     *
     * @return true if the privacy options are required, false otherwise.
     */
    @AnyThread
    public fun isPrivacyOptionsRequired(): Boolean

    /**
     * May be called from any thread; the outcome arrives only through onLoadFinished.
     */
    @AnyThread
    public fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit)

    public fun addUserConsentListener(userConsentListener: UserConsentListener)

    public fun removeUserConsentListener(userConsentListener: UserConsentListener)

    /**
     * Tries to show the consent form.
     *
     * @param hostActivity the current [Activity]
     * @param onShown called on the main thread when the form is shown.
     * @param onNotShown called on the main thread when the form is not shown.
     */
    @MainThread
    public fun tryToShow(
        hostActivity: Activity,
        @MainThread onShown: (Boolean) -> Unit,
        @MainThread onNotShown: () -> Unit,
    )

    /**
     * Shows the privacy options form to the user.
     *
     * @param hostActivity the current [Activity]
     * @param onFormDismissed called on the main thread when the form is dismissed.
     */
    @MainThread
    @Throws(JSONException::class)
    public fun showPrivacyOptionsForm(
        hostActivity: Activity,
        @MainThread onFormDismissed: () -> Unit,
    )
}
