/*
 * Wires a heartbeat session component together. It gets the app config with the timing constants
 * below and a composite sender that passes each heartbeat both to a log sender and to an OkHttp
 * sender. It also gets a Handler on a thread created just for it.
 */
package presence

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.heartbeat.CompositeHeartbeatSender
import app.heartbeat.LoggingHeartbeatSender
import app.heartbeat.OkHttpHeartbeatSender
import app.heartbeat.SessionsKitComponent
import app.logging.Logger
import app.network.HttpClientHolder
import app.sessions.SessionsKitConfig

/**
 * Presence: the foreground-session heartbeat, sent to the presence host while any activity is
 * started. The system property presence.url points it at another host.
 */
internal class PresenceClient(config: PresenceConfig) {
    /**
     * Sends the heartbeat library's messages to Logcat at debug level.
     */
    private val logger = object : Logger {
        override fun log(tag: String, message: String) {
            Log.d(tag, message)
        }
    }

    /**
     * Host choice: the system property wins when it is set. Otherwise a debug app config picks
     * hosts.dev and any other picks hosts.prod; for example, debug false with no property posts to
     * hosts.prod.
     */
    private val component = SessionsKitComponent(
        SessionsKitConfig(config.appConfig, FREQUENCY_MILLIS, DEATH_DELAY_MILLIS),
        CompositeHeartbeatSender(listOf(
            LoggingHeartbeatSender(logger),
            OkHttpHeartbeatSender(
                System.getProperty("presence.url")
                    ?: if (config.appConfig.debug) config.hosts.dev else config.hosts.prod,
                config.authorization,
                config.appConfig,
                HttpClientHolder.client,
                logger,
            ),
        )),
        Handler(HandlerThread("presence").apply { start() }.looper),
        logger,
    )

    private companion object {
        // 60 000 ms and 30 000 ms, passed to SessionsKitConfig as the frequency and the death
        // delay: one minute and half a minute.
        const val FREQUENCY_MILLIS = 60_000L
        const val DEATH_DELAY_MILLIS = 30_000L
    }
}
