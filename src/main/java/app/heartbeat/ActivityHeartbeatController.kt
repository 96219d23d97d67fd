/*
 * Turns activity start and stop callbacks into start and stop requests for a heartbeat emitter,
 * and connects that emitter's emissions to a sender. At construction it adds a forwarding listener
 * to the emitter and registers lifecycle callbacks with the application. It keeps weak references
 * to the activities that are currently started. It asks the emitter to start when one starts and
 * to stop once none remain. The emitter's own grace delay then decides whether a stop really ends
 * the session.
 */
package app.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * @suppress
 */
internal class ActivityHeartbeatController(
    app: Application,
    internal val heartbeatSender: HeartbeatSender,
    private val heartbeatEmitter: HeartbeatEmitter,
) {

    /**
     * Weak references let tracked activities still be garbage collected, and entries whose
     * activity is gone are pruned on each track or untrack. It is declared above init, so it is
     * set before any callback can use it.
     */
    private val startedActivities = mutableListOf<WeakReference<Activity>>()

    init {
        // The listener is attached before the callbacks are registered, so the first heartbeat
        // after an activity starts already reaches heartbeatSender.
        heartbeatEmitter.addListener(createEmitterListener())
        app.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks =
        HeartbeatLifecycleCallbacks(this)

    private fun createEmitterListener(): HeartbeatEmitter.Listener = ForwardingListener(this)

    private fun handleActivityStarted(activity: Activity) {
        trackActivity(activity)
        if (startedActivities.isNotEmpty()) {
            heartbeatEmitter.start()
        }
    }

    private fun handleActivityStopped(activity: Activity) {
        untrackActivity(activity)
        // Stop is requested only when the last tracked activity stops. For example, with two
        // started activities, one stopping leaves one entry and the emitter keeps running.
        if (startedActivities.isEmpty()) {
            heartbeatEmitter.stop()
        }
    }

    private fun trackActivity(activity: Activity) {
        pruneCollectedActivities()
        // An activity already tracked (compared with equals) is not added again, so repeated
        // starts for one activity still leave a single entry.
        if (startedActivities.none { it.get() == activity }) {
            startedActivities.add(WeakReference(activity))
        }
    }

    private fun untrackActivity(activity: Activity) {
        pruneCollectedActivities()
        startedActivities.removeAll { it.get() == activity }
    }

    private fun pruneCollectedActivities() {
        startedActivities.removeAll { it.get() == null }
    }

    private class HeartbeatLifecycleCallbacks(
        private val owner: ActivityHeartbeatController,
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Intentionally left blank; heartbeat controlled by start/stop events.
        }

        override fun onActivityStarted(activity: Activity) {
            owner.handleActivityStarted(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            // Intentionally left blank; heartbeat controlled by start/stop events.
        }

        override fun onActivityPaused(activity: Activity) {
            // Intentionally left blank; heartbeat controlled by start/stop events.
        }

        override fun onActivityStopped(activity: Activity) {
            owner.handleActivityStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Intentionally left blank.
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Intentionally left blank; heartbeat controlled by start/stop events.
        }
    }
}
