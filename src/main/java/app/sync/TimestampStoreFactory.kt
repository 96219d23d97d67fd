/*
 * Builds timestamp stores over one private preferences file. Each call wraps that same file in a
 * new store, and each store keeps its own cached value.
 */
package app.sync

import android.content.Context
import android.content.SharedPreferences

class TimestampStoreFactory(private val context: Context) {
    fun createStore(): TimestampStore {
        return SharedPrefsTimestampStore(openPreferences())
    }

    private fun openPreferences(): SharedPreferences {
        return context.getSharedPreferences(
            "dynamic_configuration_synchronization_storage",
            Context.MODE_PRIVATE
        )
    }
}
