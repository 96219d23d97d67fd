// Stand-in for the app's account service, which does not exist: the dynamic-screen SDK's sign-in
// pages reach it as their AccountDelegate. It keeps its accounts in memory: it signs in an
// email/password it holds, registers new ones, and accepts a one-time code only if it is the last
// one it issued for that email. Social sign-in and magic links are not offered.
package signin

import account.AccountDelegate
import account.AccountDelegate.AccountState
import app.account.AccountProvider
import java.security.SecureRandom

class LocalSignIn : AccountDelegate {
    private val passwords = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()
    private val listeners = mutableListOf<AccountDelegate.AccountDelegateListener>()
    private val random = SecureRandom()

    override var accountState: AccountState = AccountState.Inactive
        private set

    /** The last one-time code issued for the email, as the mail the service would send holds it. */
    fun issuedCode(email: String): String? = codes[email]

    private fun signIn(email: String) {
        accountState = object : AccountState.Active(hasAccess = true, isValidated = true) {
            override fun requestPasswordReset(email: String, callback: PasswordResetCallback) {
                if (email !in passwords) callback.onError("No account for $email")
            }
        }
        listeners.toList().forEach { it.onChanged() }
    }

    override fun login(email: String, password: String, callback: AccountDelegate.LoginCallback) {
        if (passwords[email] == password) signIn(email) else callback.onError("Wrong email or password")
    }

    override fun loginWithSocial(provider: AccountProvider, callback: AccountDelegate.SocialLoginCallback) =
        callback.onError("$provider sign-in is not available")

    override fun registerWithEmail(
        email: String,
        password: String,
        checkboxState: AccountDelegate.CheckboxState,
        callback: AccountDelegate.EmailRegisterCallback
    ) {
        if (email in passwords) {
            callback.onError("An account already exists for $email")
        } else {
            passwords[email] = password
            signIn(email)
        }
    }

    override fun registerWithSocial(
        provider: AccountProvider,
        checkboxState: AccountDelegate.CheckboxState,
        callback: AccountDelegate.SocialRegisterCallback
    ) = callback.onError("$provider sign-in is not available")

    override fun requestOneTimeCode(email: String, callback: AccountDelegate.OneTimeCodeRequestCallback) {
        codes[email] = String.format("%06d", random.nextInt(1_000_000))
    }

    override fun submitOneTimeCode(code: String, email: String, callback: AccountDelegate.OneTimeCodeCallback) {
        if (codes[email] != null && codes[email] == code) {
            codes.remove(email)
            signIn(email)
        } else {
            callback.onError("Wrong code")
        }
    }

    override fun submitMagicLinkCode(token: String, callback: AccountDelegate.MagicLinkCodeCallback) =
        callback.onError("Magic links are not available")

    override fun addListener(listener: AccountDelegate.AccountDelegateListener) {
        if (listener !in listeners) listeners += listener
    }

    override fun removeListener(listener: AccountDelegate.AccountDelegateListener) {
        listeners -= listener
    }
}
