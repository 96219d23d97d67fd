package app.survey

import surveycore.SurveyInternalManager

/**
 * Exposes a SurveyInternalManager through the SurveyManager interface.
 */
class SurveyManagerAdapter(
    private val surveyInternalManager: SurveyInternalManager
) : SurveyManager
