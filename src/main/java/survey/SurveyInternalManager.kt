package survey

/**
 * The survey answers given in the pages, by question id.
 */
interface SurveyInternalManager {
    fun getAnswerIds(questionId: String): List<String>
}
