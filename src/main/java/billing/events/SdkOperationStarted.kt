/*
 * Billing event marking the start of an SDK operation by id.
 */
package billing.events

data class SdkOperationStarted(
    val sdkOperationId: String,
) : BillingEvent {
    override fun toString(): String = "OperationStarted(sdkOperationId=$sdkOperationId)"
}
