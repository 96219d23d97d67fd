/*
 * Forwards a target id, follow-up action candidates and a filter unchanged to TargetedAction.
 */
package app.action

import action.selection.TargetedAction
import app.filter2.ActionFilter

class BackAction(
    targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter)
