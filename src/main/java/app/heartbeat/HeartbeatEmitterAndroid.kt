/*
 * Runs a three-state heartbeat machine (DEAD, ALIVE, ALIVE_BUT_DYING) on a worker handler. start
 * and stop only post tasks, so every status change and emission happens in order on the handler's
 * thread. A stop begins a grace period of deathDelayMillis, and a start within it cancels the
 * pending death without interrupting the emit loop.
 */
package app.heartbeat

import android.os.Handler
import app.logging.Logger

class HeartbeatEmitterAndroid(
    internal val frequencyMillis: Long,
    private val deathDelayMillis: Long,
    internal val workerHandler: Handler,
    internal val logger: Logger,
    internal val sessionType: SessionType,
) : HeartbeatEmitter {

    private val listeners: MutableList<HeartbeatEmitter.Listener> = mutableListOf<HeartbeatEmitter.Listener>()
    private val emitRunnable: Runnable = createEmitTask(sessionType)
    private val startRunnable: Runnable = createPulseTask()
    private val stopRunnable: Runnable = createStopTask()
    private var deathRunnable: Runnable = createDeathTask()
    internal var status: Status by StatusObservableProperty(Status.DEAD, this)
        private set

    override fun start() {
        workerHandler.post(startRunnable)
    }

    override fun stop() {
        workerHandler.post(stopRunnable)
    }

    override fun addListener(listener: HeartbeatEmitter.Listener) {
        // Locked because emissions iterate this list on the worker thread; a listener already
        // present (by equals) is not added twice.
        synchronized(listeners) {
            if(listener !in listeners) {
                listeners.add(listener)
            }
        }
    }

    private fun createEmitTask(sessionType: SessionType): Runnable = EmitRunnable(this, sessionType)

    internal fun dispatchSessionType(sessionType: SessionType) = notifyListeners(sessionType)

    private fun createPulseTask(): Runnable = Runnable(::runPulse)

    private fun createDeathTask(): Runnable = Runnable(::onDeathTimeout)

    private fun createStopTask(): Runnable = Runnable(::runStop)

    private fun onDeathTimeout() {
        checkStatus(Status.ALIVE_BUT_DYING)
        // The pending emit is removed first, because EmitRunnable throws if it ever runs while
        // DEAD.
        workerHandler.removeCallbacks(emitRunnable)
        status = Status.DEAD
    }

    private fun runPulse() {
        // Start while ALIVE does nothing. From ALIVE_BUT_DYING it cancels the death, and the
        // existing loop keeps its timing. From DEAD it begins a new loop with an immediate
        // emission.
        when (status) {
            Status.ALIVE -> Unit
            Status.ALIVE_BUT_DYING -> cancelDying()
            Status.DEAD -> restartSession()
        }
    }

    private fun restartSession() {
        checkStatus(Status.DEAD)
        // Status must become ALIVE before run(), which throws in DEAD. For example, with
        // frequencyMillis 60000, emissions occur at 0, 60000 and 120000 ms.
        status = Status.ALIVE
        emitRunnable.run()
    }

    private fun enterDying() {
        checkStatus(Status.ALIVE)
        status = Status.ALIVE_BUT_DYING
        // With deathDelayMillis 5000, a stop at t=0 makes the emitter die at t=5000 unless a start
        // arrives first. A repeated stop does not extend this.
        workerHandler.postDelayed(deathRunnable, deathDelayMillis)
    }

    private fun cancelDying() {
        checkStatus(Status.ALIVE_BUT_DYING)
        cancelDeath()
        status = Status.ALIVE
    }

    private fun cancelDeath() {
        workerHandler.removeCallbacks(deathRunnable)
    }

    private fun runStop() {
        when (status) {
            Status.ALIVE -> enterDying()
            Status.ALIVE_BUT_DYING -> Unit
            Status.DEAD -> Unit
        }
    }

    private fun notifyListeners(sessionType: SessionType) {
        synchronized(listeners) {
            listeners.forEach { l ->
                l.onEmit(sessionType)
            }
        }
    }

    private fun checkStatus(expectedStatus: Status) {
        if (status != expectedStatus) {
            throw IllegalStateException("HeartbeatEmitterAndroid#$sessionType | Was expecting status $expectedStatus but was in status $status")
        }
    }

    enum class Status {
        DEAD,
        ALIVE,
        ALIVE_BUT_DYING,
    }

}
