/*
 * Describes a targeted screen action that carries where its email text comes from, plus a
 * completion callback that takes a success flag. The target id, the follow-up candidate actions
 * and the filter are passed on to TargetedAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.filter2.ActionFilter
import app.action.ScreenAction

class RequestOneTimeCodeAction constructor(
    @IdRes targetResId: Int,
    emailTextSource: TextSource,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    internal val completion: (isSuccess: Boolean) -> Unit = {}
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    internal val emailTextSource: TextSource

    // Marked @Keep so shrinking keeps it. It wraps the email view id in ResIdTextSource and leaves
    // completion as the default no-op.
    @Keep
    constructor(
            @IdRes targetResId: Int,
            @IdRes emailResId: Int,
            nextActionCandidates: List<ScreenAction>,
            filter: ActionFilter
    ) : this(targetResId, TextSource.ResIdTextSource(emailResId), nextActionCandidates, filter)

    init {
        this.emailTextSource = emailTextSource
    }

    override fun toString(): String {
        return "RequestOneTimeCodeAction(nextActionCandidatesInternal=$nextActionCandidates" +
                "emailResId=$emailTextSource" +
                ")"
    }

}
