package app.billing4

import order.PurchaseOrder

/**
 * Specify the context for launching a purchase operation.
 * The source can either be `UserInitiated` for purchases triggered by the user or `External` for other cases.
 */
sealed interface PurchaseSource {

    /** When purchase is not triggered by the user. */
    data object External : PurchaseSource

    /** 
     * When purchase is triggered by user (eg: click on upgrade button).
     * @param productOrder The product order to purchase.
     * @param sdkOperationId Unique ID, to track the operation.
     */
    data class UserInitiated(
        val productOrder: PurchaseOrder,
        val sdkOperationId: String,
        val startTimeInMillis: Long,
        val extraData: Map<String, String>
    ) : PurchaseSource
}
