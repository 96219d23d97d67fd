/*
 * Shows or hides one view by testing stored input and survey state against up to four kinds of
 * condition. updateVisibility hands the view and both managers to checkConditions. That method
 * tests images, texts, multi-choice counts and then the optional single-choice answer, and the
 * first failure makes the view INVISIBLE. Empty collections and a null single-choice condition
 * impose nothing, so with no conditions the view turns VISIBLE.
 */
package app.action

import android.view.View
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import app.input.InputManager
import action.selection.TargetedAction
import survey.SurveyInternalManager

/**
 * A ScreenAction managing visibility of a target View based on specific conditions.
 *
 * @param targetResId Resource Id of the target View for which visibility is being managed.
 */
class VisibilityConditionAction(
    @IdRes
    targetResId: Int,
    inputImageIds: Set<String>, // Condition: all images are present
    inputTextIds: Set<String>, // Condition: all texts are present
    surveyQuestionIdToSurveyMultiChoiceCondition: Map<String, SurveyMultiChoiceCondition>, // Condition: some number of multi-choice checked
    private val surveySingleChoiceCondition: SurveySingleChoiceCondition?, // Condition: single choice has a specific value
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * HashSet and HashMap copy the caller's collections, so later changes to those collections
     * have no effect here; duplicate ids collapse.
     */
    private val inputImageIds = HashSet(inputImageIds)
    private val inputTextIds = HashSet(inputTextIds)
    private val surveyQuestionIdToSurveyMultiChoiceCondition = HashMap(surveyQuestionIdToSurveyMultiChoiceCondition)

    /**
     * Check all the conditions to pass, and set [View] visibility according to conditions outcome.
     */
    private fun checkConditions(
        view: View,
        inputInternalManager: InputManager,
        surveyInternalManager: SurveyInternalManager,
    ) {
        // Each failing loop returns at once, so the later checks never run and setViewVisibility
        // is called exactly once per check.
        for (inputImageId in inputImageIds) {
            if (inputInternalManager.getImage(inputImageId) == null) {
                setViewVisibility(view, false)
                return
            }
        }
        for (inputTextId in inputTextIds) {
            if (inputInternalManager.getText(inputTextId) == null) {
                setViewVisibility(view, false)
                return
            }
        }

        // The map key picks the question; the condition's own private question id is never read.
        for ((surveyQuestionId, surveyMultiChoiceCondition) in surveyQuestionIdToSurveyMultiChoiceCondition) {
            // For example, with surveyMinAnswers 2, one recorded answer gives 1 < 2 and hides the
            // view, while two answers pass. A minimum of 0 always passes.
            if (surveyInternalManager.getAnswerIds(surveyQuestionId).size < surveyMultiChoiceCondition.surveyMinAnswers) {
                setViewVisibility(view, false)
                return
            }
        }

        // The local copy lets Kotlin smart-cast the nullable property to non-null.
        val surveySingleChoiceConditionNotNull = surveySingleChoiceCondition
        if (surveySingleChoiceConditionNotNull != null) {
            // This passes whenever the required answer id is among the recorded ones, even if
            // other answers are also recorded.
            if (surveyInternalManager.getAnswerIds(surveySingleChoiceConditionNotNull.surveyQuestionId)
                    .contains(surveySingleChoiceConditionNotNull.surveyAnswerId).not()
            ) {
                setViewVisibility(view, false)
                return
            }
        }
        setViewVisibility(view, true)
    }

    private fun setViewVisibility(view: View, conditionsValidated: Boolean) {
        // INVISIBLE, unlike GONE, keeps the view's space in the layout, so hiding does not shift
        // neighbouring views.
        view.visibility = if (conditionsValidated) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Nothing is cached: each call reads the managers again, so the result reflects their state at
     * call time.
     */
    fun updateVisibility(
        view: View,
        inputInternalManager: InputManager,
        surveyInternalManager: SurveyInternalManager,
    ) {
        checkConditions(
            view,
            inputInternalManager,
            surveyInternalManager,
        )
    }

    /**
     * Condition: the survey question has at least [surveyMinAnswers] answers.
     */
    class SurveyMultiChoiceCondition(
        private val surveyQuestionId: String,
        val surveyMinAnswers: Int
    )

    /**
     * Value equality over both ids lets two conditions with the same question and answer compare
     * equal.
     */
    class SurveySingleChoiceCondition(
        val surveyQuestionId: String,
        val surveyAnswerId: String,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SurveySingleChoiceCondition) return false

            if (surveyQuestionId != other.surveyQuestionId) return false
            if (surveyAnswerId != other.surveyAnswerId) return false

            return true
        }

        override fun hashCode(): Int {
            // This combines both string hashes with the multiplier 31, so objects that are equal
            // under equals get the same hash.
            var result = surveyQuestionId.hashCode()
            result = 31 * result + surveyAnswerId.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints both ids.
            return "SurveySingleChoiceCondition(surveyQuestionId=$surveyQuestionId, " +
                    "surveyAnswerId=$surveyAnswerId)"
        }
    }
}
