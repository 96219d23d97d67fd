package app.ledger

/**
 * Where a ledger feature was obtained; ANDROID is a purchase from this app's Android store.
 */
enum class FeatureType { ANDROID, IOS, WEB }
