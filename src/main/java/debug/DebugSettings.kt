/*
 * Contract for swappable debug parameters, listener registration and a long lookup with a
 * fallback.
 */
package debug

import app.config4.DebugParams

interface DebugSettings {

    var debugParams: DebugParams

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun getLongOrDefault(defaultValue: Long): Long

    interface Listener
}
