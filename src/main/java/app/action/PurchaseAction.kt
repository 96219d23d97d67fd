/*
 * Describes a purchase by SKU, with a consume-directly flag, an optional cancel navigation target
 * and an optional BillingClient2.PurchaseCallback. Because the defaulted parameters come before
 * nextActionCandidates and filter, callers that skip them must pass those last two by name.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.config4.BillingClient2
import app.filter2.ActionFilter
import java.util.Collections

class PurchaseAction(
        @IdRes targetResId: Int,
        val sku: String,
        val consumeDirectly: Boolean,
        private val userCancelBuyNavigationTarget: String? = null,
        val buyCompletion: BillingClient2.PurchaseCallback? = null,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    /**
     * The candidate list is copied and wrapped read-only, so later edits to the caller's list are
     * not seen here.
     */
    private val nextActionCandidatesInternal: List<ScreenAction> = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<ScreenAction>
        get() = nextActionCandidatesInternal
}
