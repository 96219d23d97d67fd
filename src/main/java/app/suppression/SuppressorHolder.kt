/*
 * Exposes one shared platform suppressor as a static field for Java callers.
 */
package app.suppression

import app.platform.PlatformThrowableSuppressor

class SuppressorHolder {
    companion object {
        @JvmField
        val suppressor: ThrowableSuppressor = PlatformThrowableSuppressor()
    }
}
