package app.log

import android.util.Log

/** The billing kit's log. */
object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
