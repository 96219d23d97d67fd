package store

/**
 * Store the app is distributed through.
 */
enum class StoreDistribution {
    GOOGLE,
    HUAWEI,
}
