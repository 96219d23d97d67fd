/*
 * Callback contract for input images being added or removed by id.
 */
package app.inputimage

interface InputImageManager {
    interface InputImageListener {
        fun onInputImageAdded(inputImageId: String)
        fun onInputImageRemoved(inputImageId: String)
    }
}
