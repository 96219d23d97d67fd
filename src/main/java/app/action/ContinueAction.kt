/*
 * Adds no state or behaviour of its own; the target id, next-action candidates and filter go
 * unchanged to TargetedAction.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

class ContinueAction(
    @IdRes
    targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter)
