/*
 * Passes each heartbeat emitted on the worker thread straight to the controller's heartbeatSender.
 */
package app.heartbeat

/**
 * @suppress
 */
internal class ForwardingListener(
    private val owner: ActivityHeartbeatController,
) : HeartbeatEmitter.Listener {

    override fun onEmit(sessionType: SessionType) = owner.heartbeatSender.send(sessionType)
}
