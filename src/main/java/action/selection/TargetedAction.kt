package action.selection

import androidx.annotation.IdRes
import app.action.ScreenAction
import app.filter2.ActionFilter
import java.util.ArrayList
import java.util.Collections

abstract class TargetedAction protected constructor(
    @param:IdRes @get:IdRes val targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    override val filter: ActionFilter
) : ScreenAction {
    /**
     * The caller's list is copied, so later changes to it are not seen.
     */
    override val nextActionCandidates: List<ScreenAction> = Collections.unmodifiableList(ArrayList(nextActionCandidates))
}
