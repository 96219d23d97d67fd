/*
 * Carries a delay in milliseconds beside the TargetedAction fields and returns its own read-only
 * copy of the candidate list.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import java.util.Collections

class DelayAction(
    @IdRes targetResId: Int,
    val delayMs: Long,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    /**
     * The list is copied into a new ArrayList before wrapping, so later changes to the caller's
     * list do not show through. Attempts to mutate the result throw UnsupportedOperationException.
     */
    private val nextActionCandidates4: List<ScreenAction> = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<ScreenAction>
        get() = nextActionCandidates4
}
