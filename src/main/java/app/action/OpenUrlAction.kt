/*
 * Stores a url string next to the TargetedAction arguments. Its toString prints the url in single
 * quotes and the candidates, but not the target id or filter.
 */
package app.action

import app.filter2.ActionFilter
import action.selection.TargetedAction

class OpenUrlAction(
    targetResId: Int,
    val url: String,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "OpenUrlAction(url='$url', nextActionCandidates=${nextActionCandidates})"
    }
}
