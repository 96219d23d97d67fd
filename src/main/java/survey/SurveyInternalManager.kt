package survey

/**
 * The answers given in the dynamic-screen surveys, by question id, with listeners told of each
 * question that changes.
 */
interface SurveyInternalManager {
    fun getSurveyAnswers(): Map<String, List<String>>

    fun getAnswerIds(questionId: String): List<String>

    fun setAnswer(questionId: String, answerId: String)

    fun addAnswer(questionId: String, answerId: String)

    fun removeAnswer(questionId: String, answerId: String)

    fun addListener(listener: SurveyChangeListener)

    fun removeListener(listener: SurveyChangeListener)

    interface SurveyChangeListener {
        fun onChanged(questionId: String)
    }
}
