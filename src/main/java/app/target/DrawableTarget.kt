package app.target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

/**
 * A callback notified with the placeholder, result or error drawable of an image request.
 */
interface DrawableTarget {

    /**
     * Called when the request started.
     */
    @MainThread
    fun onStart(placeholder: Drawable?) {}

    /**
     * Called when the request completes successfully.
     */
    @MainThread
    fun onSuccess(result: Drawable) {}

    /**
     * Called when the request fails.
     */
    @MainThread
    fun onError(error: Drawable?) {}
}
