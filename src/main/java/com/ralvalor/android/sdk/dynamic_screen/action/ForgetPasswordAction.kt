/*
 * Defines a targeted screen action that holds where to read an email from and a Boolean completion
 * callback. The target id, next candidates and filter go to TargetedAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.action.ScreenAction
import app.filter2.ActionFilter

/**
 * Forget password action.
 */
class ForgetPasswordAction(
    @IdRes targetResId: Int,
    val emailTextSource: TextSource,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    val completion: (Boolean) -> Unit = {}
) :
    TargetedAction(targetResId, nextActionCandidates, filter) {
    // Kept by @Keep from shrinking. It wraps the email view id in a ResIdTextSource and leaves
    // completion as the no-op default.
    @Keep
    constructor(
        @IdRes targetResId: Int,
        @IdRes emailResId: Int,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
    ) : this(
        targetResId,
        TextSource.ResIdTextSource(emailResId),
        nextActionCandidates,
        filter
    )

    // Leaves out the target id, filter and completion.
    override fun toString(): String =
        "ForgetPasswordAction(emailTextSource=$emailTextSource, nextActionCandidates=$nextActionCandidates)"
}
