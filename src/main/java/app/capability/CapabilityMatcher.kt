package app.capability

/**
 * Helper for matching requirements against capabilities.
 */
object CapabilityMatcher {

    /**
     * Returns `true` when each operand's capabilities contain all requirements of the other operand.
     */
    fun matches(
        operand1: RequirementsCapabilities,
        operand2: RequirementsCapabilities
    ): Boolean =
        operand2.capabilities.containsAll(operand1.requirements) &&
            operand1.capabilities.containsAll(operand2.requirements)

    /**
     * Empty requirements are met by anything. For example, ({a},{b}) matches ({b},{a}) but not
     * ({b},{}).
     */
    data class RequirementsCapabilities(val requirements: Set<String>, val capabilities: Set<String>)

}
