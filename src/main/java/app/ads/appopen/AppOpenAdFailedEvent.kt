package app.ads.appopen

/**
 * Failed ad event.
 *
 * @property message human-readable error description.
 */
public class AppOpenAdFailedEvent protected constructor() : AppOpenAdBasicEvent(0, "") {
    /**
     * Only this class can set it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var message: String
        private set

    public companion object
}
