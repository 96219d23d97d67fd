package app.action

import androidx.annotation.IdRes
import app.config4.FlowEventListener
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that triggers the return to the Host App.
 *
 * @param targetResId Models the target triggering the action. A [ScreenAction] might depend on it
 */
class ReturnToAppAction(
    @IdRes
    targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    /**
     * Reason reported for the return to the Host App.
     */
    var returnToAppReason = FlowEventListener.ReturnToAppReason.OTHER
    /**
     * Only the reason is printed; since it is a var, the text shows the value at call time, not at
     * construction.
     */
    override fun toString(): String {
        return "ReturnToAppAction(returnToAppReason=$returnToAppReason)"
    }
}
