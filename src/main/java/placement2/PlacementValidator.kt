/*
 * True when the local configuration lists every manifest placement; extra or repeated entries do
 * not matter, and an empty manifest list always passes.
 */
package placement2

internal object PlacementValidator {
    fun containsAllPlacements(
            appManifestPlacements: List<String>,
            localDynamicConfigurationPlacements: List<String>
    ): Boolean {
        return localDynamicConfigurationPlacements.containsAll(appManifestPlacements)
    }
}
