package app.heartbeat

/**
 * Describes the kind of heartbeat session emitted.
 */
sealed interface SessionType {

    /**
     * Represents the app session bound to the foreground lifecycle.
     */
    data object ForegroundSessionType : SessionType {

        /**
         * This text appears in status logs and exception messages.
         */
        override fun toString(): String = "Foreground"
    }

    /**
     * Represents an additional custom session kind.
     *
     * @property kind Identifier describing the custom session context.
     */
    data class CustomSessionType(
        val kind: String,
    ) : SessionType {

        /**
         * The kind also becomes a URL path segment in OkHttpHeartbeatSender.
         */
        override fun toString(): String = "Custom(kind=$kind)"
    }
}
