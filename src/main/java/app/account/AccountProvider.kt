package app.account

/**
 * The social sign-in providers a page can ask the account delegate for.
 */
enum class AccountProvider { GOOGLE, APPLE, FACEBOOK }
