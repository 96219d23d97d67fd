package app.survey

/**
 * The survey component the SDK builds over its internal survey answers.
 */
interface SurveyManager
