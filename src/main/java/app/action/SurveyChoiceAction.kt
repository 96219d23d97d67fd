/*
 * Builds one SurveyChoice from the question id, answer id, answer type and default flag, and keeps
 * an ActionOnTargetType beside it. The other arguments go to TargetedAction.
 */
package app.action

import androidx.annotation.IdRes
import app.config4.SurveyChoice
import app.filter2.ActionFilter
import action.selection.TargetedAction

/**
 * A ScreenAction holding a survey choice.
 */
class SurveyChoiceAction(
    @IdRes
    targetResId: Int,
    surveyQuestionId: String,
    surveyAnswerId: String,
    surveyAnswerType: SurveyChoice.AnswerType,
    val actionOnTargetType: ActionOnTargetType,
    surveyChoiceDefault: Boolean,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * Built once at construction. The four survey arguments are not kept as properties, so this
     * object is the only way to read them later.
     */
    val surveyChoice = SurveyChoice(surveyQuestionId, surveyAnswerId, surveyAnswerType, surveyChoiceDefault)

    /**
     * The class only stores the chosen value; nothing here acts on the target.
     */
    enum class ActionOnTargetType {
        NOTHING,
        TOGGLE_SELECTED,
    }

    /**
     * The target id and candidates are left out, and surveyChoice is printed through its own
     * toString.
     */
    override fun toString(): String {
        return "SurveyChoiceAction(actionOnTargetType=$actionOnTargetType, surveyChoice=$surveyChoice)"
    }
}
