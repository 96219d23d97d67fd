/*
 * Wraps another SynchronizationManager and holds back synchronize requests made while a
 * configuration is already synchronized and at least one PageContainerActivity exists. It counts
 * those activities through Application lifecycle callbacks registered at construction. When the
 * last one is destroyed, and is not being recreated for a configuration change, it replays the
 * latest held trigger. The configuration, status and listener calls go straight to the wrapped
 * manager, so listeners see only that manager's status changes.
 */
package dynamicconfig.sync

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import dynamicconfig.sync.SynchronizationManager.StatusListener
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus
import dynamicconfig.sync.SynchronizationManager.SynchronizationTrigger
import pages.navigation.DynamicConfiguration

/**
 * Only one trigger is held at a time. If RETRY_BUTTON_CLICKED is postponed and then
 * APPLICATION_SYNCHRONIZATION_CALL is postponed, only the second one is replayed.
 */
class ActivityAwareSynchronizationManager(
    application: Application,
    private val dynamicConfigurationSynchronizationManager: SynchronizationManager
) : SynchronizationManager {

    //region Variables

    private var pendingTrigger: SynchronizationTrigger? = null
    /**
     * Holds the hashCode of each PageContainerActivity from onActivityCreated until
     * onActivityDestroyed. Other activity types never enter it, so they never delay a
     * synchronization.
     */
    private val activeActivities = hashSetOf<Int>()

    //endregion

    //region Constructor

    init {
        // Registration happens once per instance and is never undone, so the callbacks stay active
        // for the life of the application.
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity !is PageContainerActivity) return
            activeActivities.add(activity.hashCode())
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is PageContainerActivity) return
            activeActivities.remove(activity.hashCode())
            // When the last page container is destroyed and not about to be recreated, the
            // postponed trigger, if there is one, is run.
            if (activeActivities.isEmpty() && !activity.isChangingConfigurations) {
                synchronizePending()
            }
        }
    }

    //endregion

    //region Internals

    private fun hasActiveActivities() = activeActivities.isNotEmpty()

    /**
     * The field is cleared before replaying. It is only called once no containers remain, so
     * synchronize forwards the trigger instead of storing it again.
     */
    private fun synchronizePending() {
        pendingTrigger?.let {
            pendingTrigger = null
            synchronize(it)
        }
    }

    //endregion

    //region Contract: SynchronizationManager

    override val configuration: DynamicConfiguration? get() = dynamicConfigurationSynchronizationManager.configuration

    /**
     * Read from the wrapped manager on every access, so the postpone check in synchronize always
     * uses its current state.
     */
    override val status: SynchronizationStatus get() = dynamicConfigurationSynchronizationManager.status

    /**
     * Postponing needs both conditions. In IDLE or SYNCHRONIZING the trigger is always forwarded,
     * even with pages shown, and the wrapped manager decides whether to act on it.
     */
    override fun synchronize(from: SynchronizationTrigger) {
        // Postpone the synchronization while pages are displayed
        if (status == SynchronizationStatus.SYNCHRONIZED && hasActiveActivities()) {
            pendingTrigger = from
        } else {
            dynamicConfigurationSynchronizationManager.synchronize(from)
        }
    }

    override fun addListener(listener: StatusListener) = dynamicConfigurationSynchronizationManager.addListener(listener)

    override fun removeListener(listener: StatusListener) = dynamicConfigurationSynchronizationManager.removeListener(listener)

    //endregion
}
