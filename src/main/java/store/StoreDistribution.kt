package store

<<<<<<< HEAD
/**
 * Store the app is distributed through.
 */
enum class StoreDistribution {
    GOOGLE,
    HUAWEI,
}
=======
enum class StoreDistribution { GOOGLE, HUAWEI }
>>>>>>> issue-7
