package billing.validation

enum class ProductType {
    SUBSCRIPTION,

    /**
     * This type may contain any type of managed products: inapp, non-consumable, etc., it just
     * means it's not a Subscription.
     */
    MANAGED_PRODUCT
}
