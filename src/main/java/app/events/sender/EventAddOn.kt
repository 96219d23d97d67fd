package app.events.sender

/**
 * The AddOn for enriching a new event by some necessary fields
 *
 * @see EventSenderImpl
 */
public interface EventAddOn {
    public val installationId: String
    public val timestampMillis: Long
    /**
     * This is used only for batch timing, while timestampMillis becomes each event's
     * local_ts_millis.
     */
    public val elapsedRealtimeMillis: Long
    public val isOnline: Boolean
    public val emittingAppVersion: String
    public val screenDensity: String
    public val configs: Map<String, String>
}
