/*
 * Stores a terms-acceptance checkbox view id and an inverse flag next to the target id, candidates
 * and filter passed to TargetedAction. Nothing here reads the checkbox or applies the flag.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that validates a Google registration.
 */
class RegisterGoogleAction(
    @IdRes
    targetResId: Int,
    @IdRes
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // The candidate list is printed under the label nextActionCandidatesInternal, and the
        // target id and filter are left out.
        return "RegisterGoogleAction(termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
                "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
                "nextActionCandidatesInternal=${nextActionCandidates})"
    }
}
