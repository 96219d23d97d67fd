package account

/**
 * The app's account service as the dynamic-screen SDK reaches it (sign-in and registration
 * pages). The app has none yet.
 */
interface AccountDelegate
