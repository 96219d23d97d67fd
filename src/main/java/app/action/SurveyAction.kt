/*
 * Targeted screen action carrying an optional event payload, survey question id and animation
 * duration; the rest goes straight to TargetedAction.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter

internal class SurveyAction(
    @IdRes targetResId: Int,
    val eventPayload: String?,
    val surveyQuestionId: String?,
    val animationDurationMs: Int?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter)
