package app.target

import android.view.View

/**
 * A [DrawableTarget] whose image is displayed in a [View].
 */
interface ViewTarget<out T : View> : DrawableTarget {

    /** Gets the [View] that displays the image for this target. */
    val view: T
}
