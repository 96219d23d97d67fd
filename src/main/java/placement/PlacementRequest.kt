package placement

/**
 * Contains information about a placement requested to the SDK.
 *
 * @property id The id of the request. This should only be used to identify
 *      which requests have been issued.
 * @property placementKey The key of the placement.
 * @property requestTimestampMs the timestamp of when the request was made.
 */
data class PlacementRequest(
    val id: String,
    val placementKey: String,
    val requestTimestampMs: Long
)
