/*
 * The default members let an implementation override only what it serves. Each default request
 * calls its callback's onError with the private NO_SERVICE message at once, on the caller's
 * thread. The defaults keep no state. The listener methods do nothing, so nothing is ever reported
 * to a listener until they are overridden.
 */
package account

import app.account.AccountProvider

/**
 * The app's account service as the dynamic-screen SDK reaches it (sign-in and registration
 * pages). The app has none yet: by default there is no account and every request ends in its
 * callback's onError. Success is seen through accountState and the listeners.
 */
interface AccountDelegate {
    /**
     * The default is Inactive, and it is read fresh on each access, so an override may return a
     * different state on each call.
     */
    val accountState: AccountState get() = AccountState.Inactive

    fun login(email: String, password: String, callback: LoginCallback) = callback.onError(NO_SERVICE)

    fun loginWithSocial(provider: AccountProvider, callback: SocialLoginCallback) = callback.onError(NO_SERVICE)

    fun registerWithEmail(email: String, password: String, checkboxState: CheckboxState, callback: EmailRegisterCallback) =
        callback.onError(NO_SERVICE)

    fun registerWithSocial(provider: AccountProvider, checkboxState: CheckboxState, callback: SocialRegisterCallback) =
        callback.onError(NO_SERVICE)

    fun requestOneTimeCode(email: String, callback: OneTimeCodeRequestCallback) = callback.onError(NO_SERVICE)

    fun submitOneTimeCode(code: String, email: String, callback: OneTimeCodeCallback) = callback.onError(NO_SERVICE)

    fun submitMagicLinkCode(token: String, callback: MagicLinkCodeCallback) = callback.onError(NO_SERVICE)

    fun setCredentials(email: String, token: String, callback: CredentialsCallback) = callback.onError(NO_SERVICE)

    fun addListener(listener: AccountDelegateListener) {}

    fun removeListener(listener: AccountDelegateListener) {}

    fun interface AccountDelegateListener {
        fun onChanged()
    }

    /**
     * This value goes with each registration: the page has no checkbox, or the checkbox is checked
     * or unchecked.
     */
    enum class CheckboxState { NoCheckbox, Checked, Unchecked }

    sealed class AccountState {
        object Inactive : AccountState()

        /**
         * An override must implement requestPasswordReset, so a password reset can only be
         * requested through an Active state.
         */
        abstract class Active(val hasAccess: Boolean, val isValidated: Boolean) : AccountState() {
            abstract fun requestPasswordReset(email: String, callback: PasswordResetCallback)

            fun interface PasswordResetCallback {
                fun onError(errorMessage: String)
            }
        }
    }

    fun interface LoginCallback { fun onError(errorMessage: String) }
    fun interface SocialLoginCallback { fun onError(errorMessage: String) }
    fun interface EmailRegisterCallback { fun onError(errorMessage: String) }
    fun interface SocialRegisterCallback { fun onError(errorMessage: String) }
    fun interface OneTimeCodeRequestCallback { fun onError(errorMessage: String) }
    fun interface OneTimeCodeCallback { fun onError(errorMessage: String) }
    fun interface MagicLinkCodeCallback { fun onError(errorMessage: String) }
    fun interface CredentialsCallback { fun onError(errorMessage: String) }

    /**
     * The companion is private, so the message is visible only to the defaults in this interface.
     */
    private companion object {
        const val NO_SERVICE = "No account service"
    }
}
