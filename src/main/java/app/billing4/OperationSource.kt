package app.billing4

/** Specify the context for a query operation. */
sealed interface OperationSource {
    /**
     * Internal operation, not triggered by the user.
     *
     * @see [BillingService.queryPurchases]
     */
    data object Internal : OperationSource

    /**
     * User-initiated operation (eg: clicking a button in the UI).
     *
     * @see [BillingService.queryPurchases]
     * @param sdkOperationId The unique identifier for tracking this operation.
     */
    data class UserInitiated(val sdkOperationId: String, val startTimeInMillis: Long) : OperationSource
}
