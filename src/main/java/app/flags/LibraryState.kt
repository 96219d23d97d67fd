/*
 * Holds a private ready flag that markReady sets and nothing here clears.
 */
package app.flags

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object LibraryState {
    private var ready = false
    private val className = LibraryState::class.java.canonicalName

    @JvmStatic
    fun markReady() {
        ready = true
    }

}
