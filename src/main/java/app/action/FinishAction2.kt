/*
 * Holds a finishAffinity flag and a close reason, defaulting to false and CompletionType.OTHER and
 * settable after construction, plus a copied read-only candidate list. The companion walks an
 * action and all of its follow-up candidates, setting finishAffinity on every FinishAction2 it
 * reaches.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.config4.FlowEventListener.CompletionType
import app.filter2.ActionFilter
import java.util.Collections

class FinishAction2(
    @IdRes targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    var finishAffinity: Boolean = false
    var closeReason: CompletionType = CompletionType.OTHER
    /**
     * Copy-then-wrap: the caller's list can change later without affecting this action, and this
     * list rejects mutation.
     */
    private val nextActionCandidatesInternal: List<ScreenAction> = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<ScreenAction>
        get() = nextActionCandidatesInternal

    companion object FinishAffinityPropagator {

        /**
         * The given action is updated before its candidates are visited, depth first. Actions of
         * other types are left unchanged, but their candidates are still searched. For example, a
         * DelayAction whose candidate is a FinishAction2 still gets that FinishAction2 updated.
         */
        fun applyFinishAffinity(action: ScreenAction, finishAffinity: Boolean) {
            if (action is FinishAction2) {
                action.finishAffinity = finishAffinity
            }
            for (nextAction in action.nextActionCandidates) {
                applyFinishAffinity(nextAction, finishAffinity)
            }
        }
    }
}
