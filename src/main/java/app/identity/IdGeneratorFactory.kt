/*
 * Hands out an identifier generator; each call creates a new UUID-based instance.
 */
package app.identity

internal class IdGeneratorFactory {

    fun createGenerator(): IdGenerator {
        return UuidGenerator()
    }

}
