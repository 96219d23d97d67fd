/*
 * Makes a new, empty SubscriptionStore on each create call.
 */
package subscription

class SubscriptionStoreFactory {
    fun create(): SubscriptionStore = SubscriptionStore()
}
