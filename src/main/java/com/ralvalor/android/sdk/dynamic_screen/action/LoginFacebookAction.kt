/*
 * Defines a targeted screen action that holds only a Boolean completion callback beyond what
 * TargetedAction takes.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.action.ScreenAction
import app.filter2.ActionFilter

/**
 * Login Facebook action.
 */
class LoginFacebookAction(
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

    /**
     * Prints only the next candidates, leaving out the target id, filter and completion.
     */
    override fun toString(): String = "LoginFacebookAction(" +
        "nextActionCandidatesInternal=$nextActionCandidates" +
        ")"
}
