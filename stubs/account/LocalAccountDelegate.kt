package account

import app.account.AccountProvider
import kotlin.random.Random

/**
 * Stand-in for the sign-in service the app has none of (the AccountDelegate the dynamic-screen SDK
 * reaches): accounts kept in memory by email, email/password sign-in and registration, one-time
 * codes and password-reset mails put in [outbox] instead of being mailed, social providers signing
 * in as "<provider>@social". No server is called.
 */
class LocalAccountDelegate : AccountDelegate {
    /** Mails the service would send: "code <email> <code>" and "reset <email>". */
    val outbox: MutableList<String> = ArrayList()
    private val passwords = HashMap<String, String>()
    private val codes = HashMap<String, String>()
    private val listeners = ArrayList<AccountDelegate.AccountDelegateListener>()

    override var accountState: AccountDelegate.AccountState = AccountDelegate.AccountState.Inactive
        private set

    private inner class Account(val email: String, validated: Boolean) :
        AccountDelegate.AccountState.Active(true, validated) {
        override fun requestPasswordReset(email: String, callback: PasswordResetCallback) {
            if (email in passwords) outbox += "reset $email" else callback.onError("No account for $email")
        }
    }

    override fun login(email: String, password: String, callback: AccountDelegate.LoginCallback) =
        if (password.isNotEmpty() && passwords[email] == password) signIn(email, false) else callback.onError("Wrong email or password")

    override fun loginWithSocial(provider: AccountProvider, callback: AccountDelegate.SocialLoginCallback) =
        signIn("${provider.name.lowercase()}@social", true)

    override fun registerWithEmail(
        email: String,
        password: String,
        checkboxState: AccountDelegate.CheckboxState,
        callback: AccountDelegate.EmailRegisterCallback
    ) = when {
        checkboxState == AccountDelegate.CheckboxState.Unchecked -> callback.onError("Terms not accepted")
        email in passwords -> callback.onError("An account exists for $email")
        else -> {
            passwords[email] = password
            signIn(email, false)
        }
    }

    override fun registerWithSocial(
        provider: AccountProvider,
        checkboxState: AccountDelegate.CheckboxState,
        callback: AccountDelegate.SocialRegisterCallback
    ) = if (checkboxState == AccountDelegate.CheckboxState.Unchecked) callback.onError("Terms not accepted")
    else signIn("${provider.name.lowercase()}@social", true)

    override fun requestOneTimeCode(email: String, callback: AccountDelegate.OneTimeCodeRequestCallback) {
        val code = (100_000 + Random.nextInt(900_000)).toString()
        codes[email] = code
        outbox += "code $email $code"
    }

    override fun submitOneTimeCode(code: String, email: String, callback: AccountDelegate.OneTimeCodeCallback) =
        if (codes[email] == code) {
            codes.remove(email)
            signIn(email, true)
        } else callback.onError("Wrong code")

    override fun submitMagicLinkCode(token: String, callback: AccountDelegate.MagicLinkCodeCallback) {
        val email = codes.entries.firstOrNull { it.value == token }?.key ?: return callback.onError("Wrong link")
        codes.remove(email)
        signIn(email, true)
    }

    override fun setCredentials(email: String, token: String, callback: AccountDelegate.CredentialsCallback) =
        submitMagicLinkCode(token) { callback.onError(it) }

    override fun addListener(listener: AccountDelegate.AccountDelegateListener) {
        if (listener !in listeners) listeners += listener
    }

    override fun removeListener(listener: AccountDelegate.AccountDelegateListener) {
        listeners -= listener
    }

    private fun signIn(email: String, validated: Boolean) {
        accountState = Account(email, validated)
        listeners.toList().forEach { it.onChanged() }
    }
}
