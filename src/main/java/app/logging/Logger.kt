package app.logging

/**
 * Log sink of the sessions kit.
 */
interface Logger {
    fun log(tag: String, message: String)
}
