/*
 * Writes a message and its exception to the Android error log.
 */
package app.diagnostics

import android.util.Log

internal object DiagnosticLog {
    fun logException(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
