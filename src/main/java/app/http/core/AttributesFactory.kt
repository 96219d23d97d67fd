/*
 * Picks the Attributes implementation by whether concurrent access is required.
 */
package app.http.core

public fun createAttributes(concurrent: Boolean): Attributes {
    return if (concurrent) ConcurrentAttributes() else SafeAttributes()
}
