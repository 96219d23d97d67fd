package user

/**
 * The dynamic-screen SDK's user component, handed to the SDK config; nothing reads from it yet.
 */
class UserStore
