/*
 * Builds debug settings seeded with the default debug parameters, and exposes the factory for
 * those defaults to tests.
 */
package debug

import androidx.annotation.VisibleForTesting
import app.config4.DebugParams

internal class DebugSettingsProvider {
    fun createDebugSettings(): DebugSettings = DebugSettingsImpl(createDefaultParams())

    companion object {
        @VisibleForTesting
        fun createDefaultParams(): DebugParams = DebugParams.defaultParams()
    }
}
