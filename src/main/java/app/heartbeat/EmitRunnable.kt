/*
 * Repeating emit step: each run hands the session type to the emitter's listeners, then posts
 * itself again on the worker handler after frequencyMillis. The loop continues until the emitter
 * removes it.
 */
package app.heartbeat

internal class EmitRunnable(
    private val owner: HeartbeatEmitterAndroid,
    private val sessionType: SessionType,
) : Runnable {

    override fun run() {
        if (owner.status == HeartbeatEmitterAndroid.Status.DEAD) {
            throw IllegalStateException("HeartbeatEmitterAndroid#$sessionType | Was about to emit an heartbeat but status is ${owner.status}")
        }
        owner.dispatchSessionType(sessionType)
        owner.workerHandler.postDelayed(this, owner.frequencyMillis)
    }

}
