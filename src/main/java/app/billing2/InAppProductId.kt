/*
 * Wraps a product id string; equality compares the wrapped value.
 */
package app.billing2

data class InAppProductId(val value: String)
