/*
 * Holds the current debug parameters in memory and keeps a listener list in which each listener
 * appears at most once.
 */
package debug

import app.config4.DebugParams

internal class DebugSettingsImpl(override var debugParams: DebugParams) : DebugSettings {
    private val listeners = ArrayList<DebugSettings.Listener>()

    override fun addListener(listener: DebugSettings.Listener) {
        // Duplicates are skipped so each listener is held once, with equals deciding what counts
        // as the same listener.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: DebugSettings.Listener) {
        listeners.remove(listener)
    }

    override fun getLongOrDefault(defaultValue: Long): Long {
        // A null delay in the current parameters falls back to defaultValue.
        return debugParams.delayMsBetweenTwoSynchronizationTrigger ?: defaultValue
    }
}
