package app.config4

import java.util.concurrent.TimeUnit

object Durations {
    /**
     * How long a synchronized configuration is kept before the app's own call fetches again.
     */
    fun defaultSynchronizationInterval(): Long = TimeUnit.HOURS.toMillis(12)
}
