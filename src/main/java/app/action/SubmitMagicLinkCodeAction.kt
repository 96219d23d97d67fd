/*
 * Stores an Int named code next to the TargetedAction arguments. Because code carries @IdRes,
 * Android lint checks it as a view resource id.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that submits a Magic Link verification code.
 */
class SubmitMagicLinkCodeAction(
    @IdRes
    targetResId: Int,
    @IdRes
    val code: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // Prints code and the candidates with no space after the comma, under the label
        // nextActionCandidatesInternal.
        return "SubmitMagicLinkCodeAction(code=$code,nextActionCandidatesInternal=${nextActionCandidates})"
    }
}
