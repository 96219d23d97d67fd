package installation

import android.content.Context
import java.util.UUID

/**
 * A random id made on the first call and kept for the life of the installation.
 */
class InstallationIdProvider(private val context: Context) {
    fun getInstallationId(): String {
        val preferences = context.getSharedPreferences("installation", Context.MODE_PRIVATE)
        return preferences.getString("installation_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("installation_id", it).apply() }
    }
}
