package app.inputimage

import app.sdk2.SolleVikSdk

class InputImageManagerFactory {
    fun create(): InputImageManager {
        // Throws NullPointerException if the SDK has no input internal manager yet.
        return InputImageManagerImpl(SolleVikSdk.getInputInternalManager()!!)
    }
}
