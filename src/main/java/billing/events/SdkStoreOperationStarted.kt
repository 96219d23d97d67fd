/*
 * Billing event marking an SDK operation's start with its store service id.
 */
package billing.events

data class SdkStoreOperationStarted(
    val sdkOperationId: String,
    val storeServiceOperationId: String,
) : BillingEvent {
    /**
     * Same label as SdkOperationStarted's output.
     */
    override fun toString(): String =
        "OperationStarted(sdkOperationId=$sdkOperationId, storeServiceOperationId=$storeServiceOperationId)"
}
