package app.manifest

/**
 * Interface for providing application manifest data.
 *
 * Implementations of this interface are responsible for collecting
 * and returning the [AppManifest], which holds metadata about the application.
 */
interface ManifestProvider {
    /**
     * Retrieves the application manifest.
     *
     * @return An [AppManifest] instance containing metadata about the application.
     */
    fun getManifest(): AppManifest
}
