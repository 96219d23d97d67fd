/*
 * Gives the wall-clock time, in milliseconds, behind one method.
 */
package app.time

interface TimeManager {
    fun currentTimeMillis(): Long
}
