/*
 * Carries three optional image sources (src, background and foreground), each possibly null,
 * beside the TargetedAction fields.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class ImageAction(
    @IdRes targetResId: Int,
    val src: ImageSource?,
    val background: ImageSource?,
    val foreground: ImageSource?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * Has no members, so consumers must test for a subclass such as UrlImageSource to read
     * anything.
     */
    abstract class ImageSource

    class UrlImageSource(val url: String) : ImageSource()
}
