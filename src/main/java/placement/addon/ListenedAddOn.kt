/*
 * Adapts a PageLauncher into a PageContainerAddOn that also holds a listener registry. A launch
 * call passes all of its arguments unchanged to the wrapped launcher, while adding and removing
 * listeners changes only the registry.
 */
package placement.addon

import android.app.Activity
import app.close_action.CloseAction
import placement.PlacementRequest
import java.util.concurrent.CopyOnWriteArrayList

internal class ListenedAddOn(
    private val addOn: PageLauncher
) : PageContainerAddOn {
    /**
     * CopyOnWriteArrayList allows listeners to be added or removed from several threads without
     * outside locking.
     */
    private val listeners: CopyOnWriteArrayList<PageContainerAddOn.AddOnListener> = CopyOnWriteArrayList()

    override fun launch(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: CloseAction.CloseActionBehaviour,
        forceEdgeToEdge: Boolean
    ) {
        addOn.launch(activity, placementRequest, closeActionBehaviour, forceEdgeToEdge)
    }

    override fun removeListener(listener: PageContainerAddOn.AddOnListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: PageContainerAddOn.AddOnListener) {
        // addIfAbsent keeps each listener at most once, so registering the same listener twice has
        // no effect.
        listeners.addIfAbsent(listener)
    }

    /**
     * Because this is a fun interface, a lambda can act as the launcher.
     */
    fun interface PageLauncher {
        fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: CloseAction.CloseActionBehaviour,
            forceEdgeToEdge: Boolean
        )
    }
}
