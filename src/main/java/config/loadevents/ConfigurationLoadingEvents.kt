/*
 * Reports the start, success or failure of one configuration load attempt, linked by the shared
 * loadAttemptId. Durations are in milliseconds.
 */
package config.loadevents

interface ConfigurationLoadingEvents {
    fun recordLoadingSucceeded(loadAttemptId: String, dynamicConfigurationId: String, elapsedTimeInMs: Long)
    fun recordLoadingStarted(loadAttemptId: String)
    fun recordLoadingFailed(loadAttemptId: String, errorType: String, errorMessage: String, elapsedTimeInMs: Long)
}
