/*
 * Stores a string key and a Boolean status next to the TargetedAction arguments, and passes the
 * rest through unchanged.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that sets a status for a key.
 */
class SetStatusAction(
    @IdRes
    targetResId: Int,
    val key: String,
    val status: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    override fun toString(): String {
        // Only key and status are printed; the target id, candidates and filter do not appear.
        return "SetStatusAction(key=$key, status=$status)"
    }
}
