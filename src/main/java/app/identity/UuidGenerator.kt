/*
 * Produces random UUID strings, 36 characters with hyphens, callable from any thread.
 */
package app.identity

import androidx.annotation.AnyThread
import java.util.UUID

internal class UuidGenerator : IdGenerator {
    @AnyThread
    override fun generateId(): String {
        return UUID.randomUUID().toString()
    }
}
