/*
 * Adds a non-null eventPayload string to TargetedAction. Unlike EventAction, no null-to-empty
 * mapping is done.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class TrackEventAction(
        @IdRes targetResId: Int,
        val eventPayload: String,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
): TargetedAction(targetResId, nextActionCandidates, filter)
