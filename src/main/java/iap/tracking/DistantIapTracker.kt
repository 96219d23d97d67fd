/*
 * Contract for reporting a distant IAP load's start, success or failure, each tagged with
 * configuration and attempt IDs.
 */
package iap.tracking

interface DistantIapTracker {
    fun trackLoadingStarted(dynamicConfigurationId: String, loadAttemptId: String, productIds: List<String>)
    fun trackLoadingSucceeded(dynamicConfigurationId: String, loadAttemptId: String, elapsedTimeInMs: Long)
    fun trackLoadingFailed(dynamicConfigurationId: String, loadAttemptId: String, errorType: String, elapsedTimeInMs: Long)
}
