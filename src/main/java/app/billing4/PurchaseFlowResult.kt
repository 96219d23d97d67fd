/*
 * Describes how a purchase flow ended: with its purchases, canceled, or failed with an error code.
 * Each outcome carries the PurchaseSource that started the flow.
 */
package app.billing4

import app.billing3.PurchaseRequest

sealed interface PurchaseFlowResult {
    data class Success(val input: PurchaseSource, val purchases: List<PurchaseRequest>) : PurchaseFlowResult
    data class Canceled(val input: PurchaseSource) : PurchaseFlowResult
    data class Error(val input: PurchaseSource, val errorCode: ErrorCode) : PurchaseFlowResult {
        enum class ErrorCode {
            ITEM_ALREADY_OWNED,
            PURCHASE_OPERATION_ALREADY_PENDING,
            STORE_SERVICE_UNAVAILABLE,
            UNSPECIFIED
        }
    }
}
