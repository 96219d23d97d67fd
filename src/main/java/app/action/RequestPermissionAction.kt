package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

class RequestPermissionAction(
    @IdRes
    targetResId: Int,
    val permissionNames: List<String>,
    private val executeNextActionsCondition: ExecuteCondition,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    /**
     * Gets the next screen action to execute based on execution mode: [ExecuteCondition.PERMISSION_GRANTED],
     * [ExecuteCondition.PERMISSION_DENIED] or [ExecuteCondition.ALWAYS].
     *
     * @param permissionGranted whether the permission has been granted or not at request time.
     */
    fun selectNextActions(permissionGranted: Boolean): List<ScreenAction> = when (executeNextActionsCondition) {
        // Each branch returns a fresh ArrayList, so callers can change the result without touching
        // nextActionCandidates.
        ExecuteCondition.PERMISSION_GRANTED -> if (permissionGranted) ArrayList(nextActionCandidates) else emptyList()
        ExecuteCondition.PERMISSION_DENIED -> if (permissionGranted) emptyList() else ArrayList(nextActionCandidates)
        ExecuteCondition.ALWAYS -> ArrayList(nextActionCandidates)
    }

    /**
     * Decides which permission outcome lets the next candidates run; ALWAYS ignores the outcome.
     */
    enum class ExecuteCondition {
        PERMISSION_GRANTED,
        PERMISSION_DENIED,
        ALWAYS
    }
}
