/*
 * Defines a targeted screen action that holds email and password text sources and a Boolean
 * completion callback. The target id, next candidates and filter go to TargetedAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.action.ScreenAction
import app.filter2.ActionFilter

/**
 * Login action.
 */
class LoginAction(
    @IdRes targetResId: Int,
    val emailTextSource: TextSource,
    val passwordTextSource: TextSource,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    val completion: (Boolean) -> Unit
) :
    TargetedAction(targetResId, nextActionCandidates, filter) {
    @Keep
    constructor(
        @IdRes targetResId: Int,
        emailResId: Int,
        passwordResId: Int,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
    ) : this(
        targetResId,
        TextSource.ResIdTextSource(emailResId),
        TextSource.ResIdTextSource(passwordResId),
        nextActionCandidates,
        filter,
        {}
    )

    /**
     * Prints the candidates under the label nextActionCandidatesInternal and omits the target id,
     * filter and completion.
     */
    override fun toString(): String = "LoginAction(" +
        "emailTextSource=$emailTextSource, " +
        "passwordTextSource=$passwordTextSource, " +
        "nextActionCandidatesInternal=$nextActionCandidates" +
        ")"
}
