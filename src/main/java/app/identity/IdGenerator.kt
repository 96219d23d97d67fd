/*
 * Contract for producing string identifiers; implementations must be callable from any thread.
 */
package app.identity

import androidx.annotation.AnyThread

interface IdGenerator {
    @AnyThread
    fun generateId(): String
}
