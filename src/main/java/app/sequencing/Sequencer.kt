/*
 * Posts, delays or cancels runnables and reports whether the caller is on its thread.
 */
package app.sequencing

internal interface Sequencer {
    val isCurrentThread: Boolean
    fun postDelayed(runnable: Runnable, delayMillis: Long)
    fun cancel(runnable: Runnable)
    fun post(runnable: Runnable)
}
