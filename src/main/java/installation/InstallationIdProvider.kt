package installation

import android.content.Context
import java.util.UUID

/**
 * Installation id: a random UUID made on the first call and kept in its own preferences file, so
 * it stays the same until the app's data is cleared.
 */
class InstallationIdProvider(context: Context) {
    private val preferences = context.getSharedPreferences("installation_id", Context.MODE_PRIVATE)

    @Synchronized
    fun getInstallationId(): String = preferences.getString(KEY, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "installation_id"
    }
}
