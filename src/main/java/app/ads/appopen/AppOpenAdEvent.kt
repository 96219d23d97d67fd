package app.ads.appopen

/**
 * Base class for app open ad events.
 *
 * @property status status of the event.
 * @property metaPlacement placement that identifies the event.
 */
public abstract class AppOpenAdEvent(
    public val status: Int,
    public val metaPlacement: String,
) {
    /**
     * Declared empty so that companion extension functions can be written for this type.
     */
    public companion object
}
