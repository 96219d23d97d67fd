/*
 * Outcome of a purchases query: purchased products on success, otherwise an error message.
 */
package app.billing4

import app.billing3.PurchaseRequest

sealed interface QueryResult {
    data class Success(val purchasedProduct: List<PurchaseRequest>) : QueryResult
    data class Error(val message: String) : QueryResult
}
