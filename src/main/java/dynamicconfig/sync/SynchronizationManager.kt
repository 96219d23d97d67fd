/*
 * Declares the contract for loading a dynamic configuration: callers start a run with a trigger,
 * then follow it through status and StatusListener.
 */
package dynamicconfig.sync

import app.config4.FlowEventListener
import pages.navigation.DynamicConfiguration

interface SynchronizationManager {
    val configuration: DynamicConfiguration?

    val status: SynchronizationStatus

    fun synchronize(from: SynchronizationTrigger)

    fun addListener(listener: StatusListener)

    fun removeListener(listener: StatusListener)

    //region Types

    interface StatusListener {
        // SynchronizationManagerImpl calls this after the change, so previousStatus is the old
        // value and status already holds the new one.
        fun onStatusChanged(
            previousStatus: SynchronizationStatus,
            failReason: FlowEventListener.FailureReason?
        )
    }

    enum class SynchronizationStatus {
        IDLE, SYNCHRONIZING, SYNCHRONIZED
    }

    enum class SynchronizationTrigger {
        APPLICATION_SYNCHRONIZATION_CALL,
        RETRY_BUTTON_CLICKED,
        ON_BOARDING_MARKED_COMPLETED
    }

    //endregion
}
