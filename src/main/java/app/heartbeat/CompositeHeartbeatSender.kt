/*
 * Fans one heartbeat out to every wrapped sender in list order; an empty list sends nothing.
 */
package app.heartbeat

/*
 * @suppress
 */
class CompositeHeartbeatSender(
    private val senders: List<HeartbeatSender>
) : HeartbeatSender {

  override fun send(sessionType: SessionType) {
    senders.forEach { it.send(sessionType) }
  }
}
