/*
 * Closes a possibly null resource; when a cause is pending, a close failure is added to it as
 * suppressed instead of thrown.
 */
package app.io

fun AutoCloseable?.closeFinally(cause: Throwable?): Unit = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
