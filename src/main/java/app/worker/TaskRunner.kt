/*
 * Accepts a Runnable to run later on some worker.
 */
package app.worker

interface TaskRunner {
    fun post(runnable: Runnable)
}
