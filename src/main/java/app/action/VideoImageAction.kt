/*
 * Carries four optional sources (src, background, foreground and a video placeholder) beside the
 * TargetedAction fields. Each is one of three subclasses of the abstract VideoImageSource: a
 * Drawable, a URL string or a color int.
 */
package app.action

import action.selection.TargetedAction
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class VideoImageAction(
    @IdRes targetResId: Int,
    val src: VideoImageSource?,
    val background: VideoImageSource?,
    val foreground: VideoImageSource?,
    val videoPlaceholderSrc: VideoImageSource?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * Has no members of its own, so readers must check which subclass they hold.
     */
    abstract class VideoImageSource

    class DrawableSource(val drawable: Drawable) : VideoImageSource()

    class UrlSource(val url: String) : VideoImageSource()

    class ColorSource(@ColorInt val color: Int) : VideoImageSource()
}
