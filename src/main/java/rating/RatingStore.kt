package rating

/**
 * The dynamic-screen SDK's rating component; nothing reads from it yet.
 */
class RatingStore
