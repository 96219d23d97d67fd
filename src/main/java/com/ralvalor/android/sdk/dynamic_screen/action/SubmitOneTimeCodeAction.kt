/*
 * Describes a targeted screen action that carries two text sources, one for the code and one for
 * the email, plus a completion callback that takes a success flag. It can be built with TextSource
 * values directly, or through the @Keep constructor with plain view ids.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.filter2.ActionFilter
import app.action.ScreenAction

class SubmitOneTimeCodeAction constructor(
        @IdRes targetResId: Int,
        codeTextSource: TextSource,
        emailTextSource: TextSource,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter,
        internal val completion: (isSuccess: Boolean) -> Unit = {}
) : TargetedAction(targetResId, nextActionCandidates, filter) {

        internal val codeTextSource: TextSource

        internal val emailTextSource: TextSource

        // Wraps both view ids in ResIdTextSource, code first and then email, in the same order as
        // the primary constructor, and leaves completion as the default no-op. Both ids are Int,
        // so swapped arguments still compile.
        @Keep
        constructor(
                @IdRes targetResId: Int,
                @IdRes codeResId: Int,
                @IdRes emailResId: Int,
                nextActionCandidates: List<ScreenAction>,
                filter: ActionFilter
        ) : this(targetResId, TextSource.ResIdTextSource(codeResId), TextSource.ResIdTextSource(emailResId), nextActionCandidates, filter)

        init {
                this.codeTextSource = codeTextSource
                this.emailTextSource = emailTextSource
        }

        override fun toString(): String {
                return "SubmitOneTimeCodeAction(codeResId=$codeTextSource" +
                        ",emailResId=$emailTextSource" +
                        ",nextActionCandidatesInternal=$nextActionCandidates" +
                        ")"
        }

}
