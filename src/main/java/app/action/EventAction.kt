/*
 * Adds a nullable string payload to the TargetedAction fields.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

class EventAction(
    @IdRes targetResId: Int,
    eventPayload: String?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    private val rawEventPayload: String? = eventPayload
    /**
     * A null payload passed to the constructor is read back as an empty string, so this getter
     * never returns null.
     */
    val eventPayload: String
        get() = rawEventPayload ?: ""
}
