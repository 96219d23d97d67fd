package subscription

/**
 * The dynamic-screen SDK's subscription component; nothing reads from it yet.
 */
class SubscriptionStore
