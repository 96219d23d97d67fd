/*
 * Targeted action that carries an input image id string alongside its target view, next candidates
 * and filter.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class InputImageIdAction(
    @IdRes
    targetResId: Int,
    val inputImageId: String,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter)
