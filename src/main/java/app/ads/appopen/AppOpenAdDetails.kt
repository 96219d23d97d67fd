package app.ads.appopen

/**
 * The ad event that also provides ad unit id and ad network.
 *
 * @property adUnitId ad unit id.
 * @property adNetwork ad network name.
 */
public class AppOpenAdDetails protected constructor() : AppOpenAdEvent(0, "") {
    /**
     * Only this class can set it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var adUnitId: String
        private set

    public lateinit var adNetwork: String
        private set

}
