/*
 * Makes a new, empty UserStore on each create call.
 */
package user

class UserStoreFactory {
    fun create(): UserStore = UserStore()
}
