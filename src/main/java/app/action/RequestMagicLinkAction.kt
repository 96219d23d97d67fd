package app.action

import androidx.annotation.IdRes
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction that requests a magic link.
 *
 * @param targetResId Models the target triggering the request. A [ScreenAction] might depend on it
 * @param emailResId Resource ID of the input containing an email
 * @param destinationUrl URL to encode into the magic link
 */
class RequestMagicLinkAction(
    @IdRes
    targetResId: Int,
    @IdRes
    val emailResId: Int,
    val destinationUrl: String,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {
    /**
     * Prints the candidates, destination URL and email id; targetResId and filter are left out of
     * the text.
     */
    override fun toString(): String {
        return "RequestMagicLinkAction(nextActionCandidatesInternal=${nextActionCandidates}" +
                "destinationUrl=$destinationUrl" +
                "emailResId=$emailResId)"
    }
}
