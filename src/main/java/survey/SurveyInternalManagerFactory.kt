package survey

class SurveyInternalManagerFactory {
    /**
     * Answers are kept in memory for the process.
     */
    fun create(): SurveyInternalManager = object : SurveyInternalManager {
        private val answers = LinkedHashMap<String, List<String>>()

        override fun getSurveyAnswers(): Map<String, List<String>> = LinkedHashMap(answers)

        override fun getAnswerIds(questionId: String): List<String> = answers[questionId].orEmpty()
    }
}
