/*
 * Adds a hideVisibilityToApply integer to the TargetedAction fields, stored as given with no range
 * check here.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class HideAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    val hideVisibilityToApply: Int
) : TargetedAction(targetResId, nextActionCandidates, filter)
