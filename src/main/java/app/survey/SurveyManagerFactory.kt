/*
 * Each create call wraps SolleVikSdk's surveyInternalManager in a new SurveyManagerAdapter.
 */
package app.survey

import app.sdk2.SolleVikSdk

class SurveyManagerFactory {

    fun create(): SurveyManager {
        val surveyManager = SolleVikSdk.surveyInternalManager
        return SurveyManagerAdapter(surveyManager)
    }
}
