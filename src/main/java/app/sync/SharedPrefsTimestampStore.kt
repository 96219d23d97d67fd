/*
 * Keeps the latest sync-trigger timestamp in SharedPreferences and caches it in memory after the
 * first read. A value of -1 means nothing has been stored. Writes update the cache and then
 * persist it asynchronously with apply.
 */
package app.sync

import android.content.SharedPreferences

class SharedPrefsTimestampStore(
    private val preferences: SharedPreferences
) : TimestampStore {
    private var loaded = false
    private var latestTimestamp: Long = -1

    private fun loadTimestamp() {
        // The preference is read at most once; later reads come from the field.
        if (loaded) return
        loaded = true
        // The current field value, -1, serves as the default when the key is absent.
        latestTimestamp = preferences.getLong(
            KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP,
            latestTimestamp
        )
    }

    private fun saveTimestamp() {
        preferences
            .edit()
            .putLong(KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP, latestTimestamp)
            .apply()
    }

    override fun setTimestamp(timestamp: Long) {
        loadTimestamp()
        latestTimestamp = timestamp
        // Loading first means a later get sees this value rather than reloading over it.
        saveTimestamp()
    }

    override fun getTimestamp(): Long {
        loadTimestamp()
        return latestTimestamp
    }

    override fun clear() {
        // Writes -1 instead of removing the key, so later reads return -1 as they would for an
        // empty store.
        latestTimestamp = -1
        saveTimestamp()
    }

    companion object {
        private const val KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP =
            "key.key_latest_synchronization_triggered_timestamp"
    }
}
