/*
 * Copies every entry of another Attributes into this one, overwriting existing keys.
 */
package app.http.core

public fun Attributes.putAll(other: Attributes) {
    for (key in other.allKeys()) {
        @Suppress("UNCHECKED_CAST")
        val anyKey = key as AttributeKey<Any>
        this[anyKey] = other[anyKey]
    }
}
