/*
 * An Event holds three typed field maps and a local primary key. Construction checks that each of
 * nine required keys appears in at least one of the maps, and throws IllegalStateException if one
 * is missing. EventBuilder collects values into mutable maps, and build() passes them to the
 * constructor with key -1, so the same check runs on every built event. equals and hashCode cover
 * every field plus the required key set.
 */
package app.pelnovik

public class Event(
    public val stringFields: Map<String, String>,
    public val booleanFields: Map<String, Boolean>,
    public val longFields: Map<String, Long>,
    public val localPrimaryKey: Int,
) {

    /**
     * This must stay above the init block, because property initializers and init blocks run in
     * declaration order. If init came first, validation would run against a set that is still
     * null.
     */
    private val requiredKeys: Set<String> = defaultRequiredKeys()

    init {
        validateKeys(this)
    }

    private fun defaultRequiredKeys(): Set<String> {
        return setOf(
            "installation_id",
            "event_type",
            "value",
            "local_ts_millis",
            "local_event_index",
            "online",
            "vendor_id",
            "apps_flyer_id",
            "emitting_app_version",
        )
    }

    /**
     * A key passes if any one of the three maps holds it, so it may be stored under whichever type
     * fits. The first missing key in set iteration order aborts construction.
     */
    private fun validateKeys(event: Event) {
        requiredKeys.forEach {
            if (!event.stringFields.containsKey(it) &&
                !event.booleanFields.containsKey(it) &&
                !event.longFields.containsKey(it)
            ) {
                throw IllegalStateException("Required key missing: $it")
            }
        }
    }

    public class EventBuilder {
        private val stringValues: MutableMap<String, String> = mutableMapOf()
        private val booleanValues: MutableMap<String, Boolean> = mutableMapOf()
        private val longValues: MutableMap<String, Long> = mutableMapOf()

        public fun build(): Event {
            // Every builder-made event gets primary key -1. build throws if a required key was
            // never put.
            return Event(stringValues, booleanValues, longValues, -1)
        }

        /**
         * Each put replaces an earlier value for the same key in that map. The same key put under
         * two types is kept in both maps.
         */
        public fun putLong(key: String, value: Long): EventBuilder = apply { longValues[key] = value }

        public fun putString(key: String, value: String): EventBuilder =
            apply { stringValues[key] = value }

        public fun putBoolean(key: String, value: Boolean): EventBuilder =
            apply { booleanValues[key] = value }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Event

        if (localPrimaryKey != other.localPrimaryKey) return false
        if (stringFields != other.stringFields) return false
        if (booleanFields != other.booleanFields) return false
        if (longFields != other.longFields) return false
        if (requiredKeys != other.requiredKeys) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, multiplying by 31 at each step so
     * equal events hash equally.
     */
    override fun hashCode(): Int {
        var result = localPrimaryKey
        result = 31 * result + stringFields.hashCode()
        result = 31 * result + booleanFields.hashCode()
        result = 31 * result + longFields.hashCode()
        result = 31 * result + requiredKeys.hashCode()
        return result
    }

}
