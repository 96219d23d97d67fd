/*
 * Billing event for a failed SDK operation, pairing its id with the store service operation id and
 * error.
 */
package billing.events

data class SdkOperationFailed(
    val sdkOperationId: String,
    val storeServiceOperationId: String,
    val elapsedMsSinceStarted: Long,
    val storeServiceErrorMessage: String,
) : BillingEvent {
    /**
     * Printed under the label OperationFailed.
     */
    override fun toString(): String =
        "OperationFailed(sdkOperationId=$sdkOperationId, storeServiceOperationId=$storeServiceOperationId, elapsedMsSinceStarted=$elapsedMsSinceStarted" +
            ", storeServiceErrorMessage=$storeServiceErrorMessage)"
}
