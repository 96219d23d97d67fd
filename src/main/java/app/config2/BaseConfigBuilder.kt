package app.config2

import android.content.Context

/** Keeps the application context for the SDK parts built after it. */
object BaseConfigBuilder {
    lateinit var context: Context
        private set

    fun install(context: Context) {
        this.context = context.applicationContext
    }
}
