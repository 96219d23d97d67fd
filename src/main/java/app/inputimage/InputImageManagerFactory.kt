/*
 * Creates an InputImageManagerImpl bound to the SDK's input manager.
 */
package app.inputimage

import app.sdk2.SolleVikSdk

class InputImageManagerFactory {
    fun create(): InputImageManager {
        return InputImageManagerImpl(SolleVikSdk.inputManager)
    }
}
