/*
 * Relays image changes from the InputManager to this manager's listeners as added or removed
 * events. It registers its internal listener when it is constructed, and boolean and text changes
 * are ignored.
 */
package app.inputimage

import app.input.InputManager

class InputImageManagerImpl(private val inputInternalManager: InputManager) : InputImageManager {
    private val listeners: MutableList<InputImageManager.InputImageListener> = mutableListOf()
    private fun createInternalListener(): InputManager.InputListener {
        return object : InputManager.InputListener {
            override fun onBooleanChanged(
                key: String,
                status: Boolean
            ) {
                // Do nothing
            }
            override fun onImageChanged(inputImageId: String) {
                // An id whose image lookup returns null is reported as removed; any other change,
                // including replacing an existing image, is reported as added.
                val removed = inputInternalManager.getImage(inputImageId) == null
                for (listener in listeners) {
                    if (removed) listener.onInputImageRemoved(inputImageId) else listener.onInputImageAdded(inputImageId)
                }
            }
            /**
             * Text changes carry no image and are not relayed.
             */
            override fun onTextChanged(inputImageId: String) {
                // Do nothing
            }
        }
    }
    /**
     * Registration happens once per instance, at construction.
     */
    init {
        inputInternalManager.addListener(createInternalListener())
    }
}
