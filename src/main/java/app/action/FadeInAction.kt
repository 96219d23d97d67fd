/*
 * Extends TargetedAction with one read-only Int, fadeInDurationInMilli, which is stored as given
 * with no range check.
 */
package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

class FadeInAction(
    @IdRes
    targetResId: Int,
    val fadeInDurationInMilli: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter)
