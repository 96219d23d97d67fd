package app.drawable.request

import android.graphics.drawable.Drawable
import app.target.DrawableTarget

/**
 * A listener for the status of an image request.
 */
interface Target : DrawableTarget {

    /**
     * May be null; RequestTask passes it as the first RequestParams argument.
     */
    val drawable: Drawable?
}
