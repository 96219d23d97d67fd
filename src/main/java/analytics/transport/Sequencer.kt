/*
 * Posts runnables for execution; HandlerSequencer runs them serially.
 */
package analytics.transport

internal interface Sequencer {
    fun post(runnable: Runnable)
}
