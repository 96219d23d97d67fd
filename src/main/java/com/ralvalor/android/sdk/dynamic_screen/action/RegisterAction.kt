/*
 * Defines a targeted screen action that holds email and password text sources, a checkbox view id
 * with an inverse flag, and a Boolean completion callback. The class only stores the checkbox id
 * and flag and never reads them, while the target id, next candidates and filter go to
 * TargetedAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.action.ScreenAction
import app.filter2.ActionFilter

/**
 * Register action.
 */
class RegisterAction(
    @IdRes targetResId: Int,
    val emailTextSource: TextSource,
    val passwordTextSource: TextSource,
    @IdRes val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
    val completion: (Boolean) -> Unit = {}
) :
    TargetedAction(targetResId, nextActionCandidates, filter) {
    // Kept by @Keep from shrinking. It wraps the email and password ids in ResIdTextSource and
    // passes the checkbox id and flag through unchanged. Completion falls back to the no-op
    // default.
    @Keep
    constructor(
        @IdRes targetResId: Int,
        @IdRes emailResId: Int,
        @IdRes passwordResId: Int,
        @IdRes termsAcceptanceCheckboxResId: Int,
        termsAcceptanceCheckboxInverse: Boolean,
        nextActionCandidates: List<ScreenAction>,
        filter: ActionFilter
    ) : this(
        targetResId,
        TextSource.ResIdTextSource(emailResId),
        TextSource.ResIdTextSource(passwordResId),
        termsAcceptanceCheckboxResId,
        termsAcceptanceCheckboxInverse,
        nextActionCandidates,
        filter
    )

    // Lists every stored value except the target id, filter and completion.
    override fun toString(): String = "RegisterAction(" +
        "emailTextSource=$emailTextSource, " +
        "passwordTextSource=$passwordTextSource, " +
        "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
        "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
        "nextActionCandidates=$nextActionCandidates" +
        ")"
}
