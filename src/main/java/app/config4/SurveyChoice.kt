/*
 * Holds one survey answer for one question, with how the answer is applied and a default flag.
 */
package app.config4

data class SurveyChoice(
    val questionId: String,
    val answerId: String,
    val answerType: AnswerType,
    val surveyChoiceDefault: Boolean
) {
    enum class AnswerType {
        SET,
        ADD,
        REMOVE,
        TOGGLE
    }
}
