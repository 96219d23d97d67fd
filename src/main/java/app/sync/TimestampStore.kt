/*
 * Holds one Long timestamp that can be set, read and cleared.
 */
package app.sync

interface TimestampStore {
    fun setTimestamp(timestamp: Long)
    fun getTimestamp(): Long
    fun clear()
}
