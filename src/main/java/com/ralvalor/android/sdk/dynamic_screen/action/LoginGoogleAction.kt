/*
 * Defines a targeted screen action that holds only a Boolean completion callback beyond what
 * TargetedAction takes, and declares no toString of its own.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.action.ScreenAction
import app.filter2.ActionFilter

/**
 * Login Google action.
 */
class LoginGoogleAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    val completion: (Boolean) -> Unit
) :
    TargetedAction(targetResId, nextActionCandidates, filter) {
    @Keep
    constructor(
        @IdRes targetResId: Int,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
    ) : this(
        targetResId,
        nextActionCandidates,
        filter,
        {}
    )
}
