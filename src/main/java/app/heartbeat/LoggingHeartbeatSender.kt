/*
 * Records each heartbeat as a log line under the sessions-kit tag instead of sending anything. The
 * line names either the foreground session or the custom session's kind.
 */
package app.heartbeat

import app.logging.Logger

/**
 * @suppress
 */
internal class LoggingHeartbeatSender(
  private val logger: Logger
) : HeartbeatSender {
  override fun send(sessionType: SessionType) {
    logger.log("sessions-kit", when (sessionType) {
          is SessionType.ForegroundSessionType -> "HeartbeatSenderLog#send(foreground)"
          is SessionType.CustomSessionType -> "HeartbeatSenderLog#send(custom(${sessionType.kind}))"
        })
  }
}
