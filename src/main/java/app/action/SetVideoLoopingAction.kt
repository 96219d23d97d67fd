package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that sets video looping.
 *
 * @param videoLooping Whether to loop the video or not
 */
class SetVideoLoopingAction(
    @IdRes
    targetResId: Int,
    val videoLooping: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter)
