/*
 * Makes a new, empty MediaStore on each create call.
 */
package media

class MediaStoreFactory {
    fun create(): MediaStore = MediaStore()
}
