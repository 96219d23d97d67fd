/*
 * Stores the email input's view id, a terms-acceptance checkbox view id and an inverse flag next
 * to the TargetedAction arguments. This class only holds these values; no email or checkbox check
 * is done here.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that validates a register from email only (no password validation).
 */
class RegisterWithoutPasswordAction(
    @IdRes
    targetResId: Int,
    @IdRes
    val emailResId: Int,
    @IdRes
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // Prints all three extra fields and labels the candidate list
        // nextActionCandidatesInternal; the target id and filter are omitted.
        return "RegisterWithoutPasswordAction(emailResId=$emailResId, " +
                "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
                "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
                "nextActionCandidatesInternal=${nextActionCandidates})"
    }
}
