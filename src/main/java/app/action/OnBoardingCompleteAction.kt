/*
 * Hands its target id, next-action candidates and filter to TargetedAction, and overrides toString
 * to print only the next-action candidates.
 */
package app.action

import app.filter2.ActionFilter
import action.selection.TargetedAction

class OnBoardingCompleteAction(
    targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "OnBoardingCompleteAction(nextActionCandidates=${nextActionCandidates})"
    }
}
