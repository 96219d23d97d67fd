package survey

/**
 * The answers given in the dynamic-screen surveys, by question id.
 */
interface SurveyInternalManager {
    fun getSurveyAnswers(): Map<String, List<String>>

    fun getAnswerIds(questionId: String): List<String>
}
