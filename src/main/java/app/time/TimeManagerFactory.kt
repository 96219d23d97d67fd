/*
 * Builds a TimeManager backed by System.currentTimeMillis, a new instance per call.
 */
package app.time

class TimeManagerFactory {
    fun create(): TimeManager = object : TimeManager {
        override fun currentTimeMillis(): Long = System.currentTimeMillis()
    }
}
