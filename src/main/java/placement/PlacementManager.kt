package placement

/**
 * There is at most one current request. Each requestPlacement replaces it, and
 * showCurrentPlacement fails when none exists.
 */
interface PlacementManager {
    /**
     * The current active placement request. It is cleared once no navigation
     * flow is running anymore.
     */
    val currentPlacement: PlacementRequest?

    /**
     * Shows the last requested placement. This API only sends the "placement shown" event,
     * a new placement request must be issued before.
     */
    fun showCurrentPlacement()

    /**
     * Intended to be used to request a placement in advance. The [PlacementRequest]
     * allows, for example, to track the time since a request was made to display an ad.
     * The placement is loaded once the dynamic config is synchronized.
     *
     * If a placement was already requested but the config was not available yet
     * when calling this method, then only the last call will be taken into account
     */
    fun requestPlacement(placementKey: String): PlacementRequest

    /**
     * Initializes the placement manager
     * Should be called once and as early as possible (typically in Application.onCreate())
     */
    fun initialize()
}
