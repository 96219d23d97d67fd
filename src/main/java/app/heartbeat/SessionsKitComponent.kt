/*
 * Wires the foreground heartbeat pipeline: one foreground emitter, timed by the config and running
 * on workerHandler, driven by a controller that sends through heartbeatSender.
 */
package app.heartbeat

import android.os.Handler
import app.sessions.SessionsKitConfig
import app.logging.Logger

/**
 * @suppress
 */
internal class SessionsKitComponent(
    private val config: SessionsKitConfig,
    private val heartbeatSender: HeartbeatSender,
    private val workerHandler: Handler,
    private val logger: Logger,
) {

    /**
     * Building the controller registers lifecycle callbacks on the application, so each component
     * instance adds its own.
     */
    private val lifecycleController: ActivityHeartbeatController = ActivityHeartbeatController(
        config.appConfig.application,
        heartbeatSender,
        createEmitter(SessionType.ForegroundSessionType),
    )

    private val extras: MutableMap<String, Any> = mutableMapOf()

    private fun createEmitter(sessionType: SessionType): HeartbeatEmitter = HeartbeatEmitterAndroid(
        config.frequencyMillis,
        config.deathDelayMillis,
        workerHandler,
        logger,
        sessionType,
    )
}
