/*
 * Makes a new, empty RatingStore on each create call.
 */
package rating

class RatingStoreFactory {
    fun create(): RatingStore = RatingStore()
}
