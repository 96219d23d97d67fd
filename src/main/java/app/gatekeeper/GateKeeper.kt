/*
 * Pairs a gate keeper name with its boolean value; equality compares both.
 */
package app.gatekeeper

internal data class GateKeeper(
    val name: String,
    val value: Boolean
)
