/*
 * Writes an error and its throwable to the Android log at error level.
 */
package logging

import android.util.Log

internal object ErrorLogger {
    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
