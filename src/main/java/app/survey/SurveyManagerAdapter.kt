/*
 * Wraps a SurveyInternalManager so it can be used as a SurveyManager.
 */
package app.survey

import survey.SurveyInternalManager

class SurveyManagerAdapter(
    private val surveyInternalManager: SurveyInternalManager
) : SurveyManager
