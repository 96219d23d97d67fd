/*
 * Targeted screen action that carries a navigation target string; the resource id, follow-up
 * candidates and filter pass straight to TargetedAction.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

internal class NavigateAction(
    @IdRes targetResId: Int,
    val navigationTarget: String,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // Prints only the target and candidates, leaving out the resource id and filter.
        return ("NavigateAction(navigationTarget='" + navigationTarget + '\'' +
                ", nextActionCandidates=" + nextActionCandidates +
                ')')
    }
}
