/*
 * Sealed root of product detail types, each keyed by product id.
 */
package app.billing2

sealed interface InAppProductDetails {
    val inAppProductId: InAppProductId
}
