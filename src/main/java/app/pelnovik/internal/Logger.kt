/*
 * Sends an error and its throwable to the Android error log under the given tag.
 */
package app.pelnovik.internal

import android.util.Log

internal object Logger {
    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
