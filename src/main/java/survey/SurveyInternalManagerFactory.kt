/*
 * Creates a survey answer store keyed by question id. Every write replaces the question's whole
 * answer list and then calls each listener with that question id.
 */
package survey

class SurveyInternalManagerFactory {
    /**
     * Answers are kept in memory for the process.
     */
    fun create(): SurveyInternalManager = object : SurveyInternalManager {
        private val answers = LinkedHashMap<String, List<String>>()
        private val listeners = mutableListOf<SurveyInternalManager.SurveyChangeListener>()

        // Returns a copy, so later writes do not show up in a map a caller already holds.
        override fun getSurveyAnswers(): Map<String, List<String>> = LinkedHashMap(answers)

        override fun getAnswerIds(questionId: String): List<String> = answers[questionId].orEmpty()

        override fun setAnswer(questionId: String, answerId: String) = update(questionId, listOf(answerId))

        // Moves an answer that is already present to the end instead of repeating it: [a, b] plus
        // a gives [b, a].
        override fun addAnswer(questionId: String, answerId: String) =
            update(questionId, getAnswerIds(questionId).filter { it != answerId } + answerId)

        // Even when the id is absent, the list is stored again and the listeners are told.
        override fun removeAnswer(questionId: String, answerId: String) =
            update(questionId, getAnswerIds(questionId) - answerId)

        override fun addListener(listener: SurveyInternalManager.SurveyChangeListener) {
            listeners += listener
        }

        override fun removeListener(listener: SurveyInternalManager.SurveyChangeListener) {
            listeners -= listener
        }

        private fun update(questionId: String, answerIds: List<String>) {
            answers[questionId] = answerIds
            // Listeners are copied before calling, so one may remove itself during the call.
            listeners.toList().forEach { it.onChanged(questionId) }
        }
    }
}
