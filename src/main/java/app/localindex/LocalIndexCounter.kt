package app.localindex

import android.content.SharedPreferences

/**
 * Per-install event index.
 */
interface LocalIndexCounter {
    /**
     * Returns the index of the event being built and moves the counter on to the next one.
     */
    fun current(): Long
}

class SharedPreferencesLocalIndexCounter(private val preferences: SharedPreferences) : LocalIndexCounter {
    @Synchronized
    override fun current(): Long {
        val index = preferences.getLong("local_event_index", 0L)
        preferences.edit().putLong("local_event_index", index + 1).apply()
        return index
    }
}
